/*
 * Robolectric tests that set the ad fields of Utils directly, then drive the home, help and
 * gallery screens. They check where an ad is tried or shown, and that the screen the user asked
 * for still opens afterwards. Each test starts from resetUtils, so no setting carries over. A new
 * ProgressDialog on screen marks an IronSource load attempt, while personal ads are checked
 * through the visibility of their containers and the link they start.
 */
package com.xx.video.downloader.player;

import static com.xx.video.downloader.player.AppTestSupport.idleUntil;
import static com.xx.video.downloader.player.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xx.video.downloader.player.activity.HelpActivity;
import com.xx.video.downloader.player.activity.MainActivity;
import com.xx.video.downloader.player.activity.PlayerActivity;
import com.xx.video.downloader.player.activity.VideoGalleryActivity;
import com.xx.video.downloader.player.helpers.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** J16: which ads the config picks, when they come, and that the user's action always follows. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Before
    public void setUp() {
        AppTestSupport.resetUtils();
    }

    /**
     * Counts the ProgressDialogs shown so far; tapHelp compares the count before and after a tap.
     */
    private static long adLoadingDialogs() {
        long count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) count++;
        }
        return count;
    }

    /** Taps the Help tile: returns whether an IronSource ad was tried, after checking Help opened. */
    private boolean tapHelp(MainActivity main) {
        long before = adLoadingDialogs();
        main.findViewById(R.id.img_help).performClick();
        // Runs the posted work of the tap, including any ad load and the start of Help.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
        return adLoadingDialogs() > before;
    }

    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The home screen's own start counted a view (and took a turn); count from zero again.
        Utils.cnt_click = 0;
        Utils.is_full = true;
        return main;
    }

    @Test
    public void adsComeOnTheFirstAndLastViewThenEveryGapAfter() {
        Utils.is_full_ads_click_time = true;
        Utils.ad_type_full = "IronSource";
        Utils.first_view = 2;
        Utils.last_view = 4;
        MainActivity main = home();
        // With first_view 2 and last_view 4, taps 2 and 4 bring an ad, then every second tap after
        // that, 6 and 8, the gap being 4 minus 2.
        boolean[] expected = {false, true, false, true, false, true, false, true};
        for (boolean ad : expected) {
            assertEquals(ad, tapHelp(main));
        }
    }

    @Test
    public void bothTakesTurnsStartingWithIronSource() {
        Utils.is_full_ads_click_time = true;
        Utils.ad_type_full = "Both";
        Utils.first_view = 1;
        Utils.last_view = 2;
        MainActivity main = home();
        // first_view 1 makes the first tap an IronSource try; the false on the second tap marks
        // the other network's turn, which shows no ProgressDialog.
        assertEquals(true, tapHelp(main));
        assertEquals(false, tapHelp(main));
        assertEquals(true, tapHelp(main));
    }

    @Test
    public void personalInterstitialRunsTheActionWhenClosed() {
        Utils.is_full_ads_click_time = true;
        Utils.ad_type_full = "PersonalAds";
        // Port 9 on loopback is closed, so the image never loads; the ad frame must still show and
        // close.
        Utils.img_url_interstitial = "http://127.0.0.1:9/full.png";
        MainActivity main = home();
        main.findViewById(R.id.img_search).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.frm_ads).getVisibility());
        main.onBackPressed();
        // Lets the closing animation of Utils.animation_time run out; the search screen starts
        // only after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Utils.animation_time));
        assertEquals(".activity.SearchingActivity", nextStarted().getComponent().getShortClassName());
    }

    private int[] bannerVisibility(String adTypeBanner) {
        Utils.ad_type_banner = adTypeBanner;
        // Each call builds a new HelpActivity, so each banner type is read from a fresh layout.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        return new int[]{help.findViewById(R.id.lyt_ad_view_1).getVisibility(),
                help.findViewById(R.id.lyt_ad_view_2).getVisibility(),
                help.findViewById(R.id.lyt_ad_view_3).getVisibility()};
    }

    @Test
    public void bannerTypePicksTheContainer() {
        int v = View.VISIBLE, g = View.GONE;
        // Arrays.toString turns the visibility codes into one comparable string, so a failure
        // shows all three containers at once.
        assertEquals(java.util.Arrays.toString(new int[]{v, g, g}), java.util.Arrays.toString(bannerVisibility("StartAppCover")));
        assertEquals(java.util.Arrays.toString(new int[]{g, v, g}), java.util.Arrays.toString(bannerVisibility("StartApp")));
        assertEquals(java.util.Arrays.toString(new int[]{g, g, g}), java.util.Arrays.toString(bannerVisibility("NO")));
        // PersonalAds without an image falls back to the StartApp banner.
        assertEquals(java.util.Arrays.toString(new int[]{g, v, g}), java.util.Arrays.toString(bannerVisibility("PersonalAds")));
    }

    @Test
    public void personalBannerShowsItsImageAndOpensItsLink() {
        Utils.ad_type_banner = "PersonalAds";
        Utils.img_url_banner = "http://127.0.0.1:9/banner.png";
        Utils.img_url_banner_click = "https://ads.example/landing";
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(View.VISIBLE, help.findViewById(R.id.lyt_ad_view_3).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.lyt_ad_view_2).getVisibility());
        help.findViewById(R.id.img_banner).performClick();
        // The banner tap starts an intent whose data is the configured click link.
        assertEquals("https://ads.example/landing", nextStarted().getDataString());
    }

    @Test
    public void videoTapWithAdsStillPlays() throws Exception {
        new File(Utils.folder_path).mkdirs();
        // An empty clip.mp4 is enough, since the gallery lists files by name.
        new File(Utils.folder_path, "clip.mp4").createNewFile();
        VideoGalleryActivity gallery = Robolectric.buildActivity(VideoGalleryActivity.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recycler_view);
        idleUntil(() -> grid.getAdapter() != null);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        Utils.is_full_ads_click_time = true;
        // Both appears twice so that each of its alternating turns is tapped, besides each single
        // network.
        for (String type : new String[]{"Both", "Both", "IronSource", "StartApp"}) {
            Utils.ad_type_full = type;
            // Reset before each tap so every tap counts as the first view, where first_view 1
            // makes an ad due.
            Utils.cnt_click = 0;
            grid.getChildAt(0).findViewById(R.id.lyt_video).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent play = nextStarted();
            assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
            // The position extra is a string holding the index of the tapped row.
            assertEquals("0", play.getStringExtra("position"));
        }
    }
}
