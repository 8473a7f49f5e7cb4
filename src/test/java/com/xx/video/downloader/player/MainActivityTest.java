/*
 * Robolectric tests for the home screen: its tiles, the update notice driven by the cached config,
 * and the exit dialog shown on back. home writes a config into the DataDetails preferences,
 * stamped with this week's number, so the activity uses it without fetching. It then builds the
 * activity, idles the main looper and drains every intent started during start-up, so tap sees
 * only the intent started by its own click. tap clicks a view, idles and returns the next started
 * intent, or null when the click started nothing. Dialog checks read ShadowDialog's latest dialog.
 */
package com.xx.video.downloader.player;

import static com.xx.video.downloader.player.AppTestSupport.app;
import static com.xx.video.downloader.player.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.xx.video.downloader.player.activity.HelpActivity;
import com.xx.video.downloader.player.activity.MainActivity;
import com.xx.video.downloader.player.activity.MoreAppActivity;
import com.xx.video.downloader.player.activity.SearchingActivity;
import com.xx.video.downloader.player.activity.VideoGalleryActivity;
import com.xx.video.downloader.player.activity.WAImageActivity;
import com.xx.video.downloader.player.activity.WAVideoActivity;
import com.xx.video.downloader.player.helpers.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/** J3 home screen, J4 update notice, J5 exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Store link that share and rate are expected to use while Utils.share_app_url is unset.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.xx.video.downloader.player";

    @Before
    public void setUp() {
        AppTestSupport.resetUtils();
    }

    /** Opens the home screen with this config already cached this week, as a second launch does. */
    private MainActivity home(String cachedConfig) {
        if (cachedConfig != null) {
            // Storing week_no as the current WEEK_OF_YEAR marks the cache as fresh, whereas a
            // current_day that isn't today's leads to a new fetch.
            app().getSharedPreferences("DataDetails", Context.MODE_PRIVATE).edit().putString("response", cachedConfig)
                    .putString("week_no", String.valueOf(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR))).commit();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Empties the queue of started intents, so an intent from start-up can't be taken for the
        // one a tile starts.
        while (nextStarted() != null) { }
        return main;
    }

    private Intent tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    @Test
    public void eachTileOpensItsTarget() {
        // With no cached config, share, rate and more use the built-in store links.
        MainActivity main = home(null);
        assertEquals(HelpActivity.class.getName(), tap(main, R.id.img_help).getComponent().getClassName());
        assertEquals(SearchingActivity.class.getName(), tap(main, R.id.img_search).getComponent().getClassName());
        assertEquals(VideoGalleryActivity.class.getName(), tap(main, R.id.img_my_video).getComponent().getClassName());
        assertEquals(WAVideoActivity.class.getName(), tap(main, R.id.img_wa_videos).getComponent().getClassName());
        assertEquals(WAImageActivity.class.getName(), tap(main, R.id.img_wa_images).getComponent().getClassName());

        Intent share = tap(main, R.id.img_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(main.getString(R.string.share_desc) + "\n\n" + STORE, text);
        assertEquals(STORE, tap(main, R.id.img_rate).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", tap(main, R.id.img_more).getDataString());

        // Once share_app_url and is_view_more_apps are set, share and rate switch to that address
        // and more opens the in-app list instead of the store.
        Utils.share_app_url = "https://share.example/app";
        Utils.is_view_more_apps = "true";
        assertTrue(((Intent) tap(main, R.id.img_share).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nhttps://share.example/app"));
        assertEquals("https://share.example/app", tap(main, R.id.img_rate).getDataString());
        assertEquals(MoreAppActivity.class.getName(), tap(main, R.id.img_more).getComponent().getClassName());
    }

    @Test
    public void personalFullScreenAdComesFirstThenTheAction() {
        // With first_time_view_personal_ads at 1, the first tap is expected to show the
        // full-screen ad layer rather than start anything.
        MainActivity main = home("{\"first_time_view_personal_ads\":\"1\",\"img_url_interstitial\":\"http://127.0.0.1:9/ad.png\"}");
        assertEquals(1, Utils.first_time_view_personal_ads);

        assertNull(tap(main, R.id.img_help));
        assertEquals(View.VISIBLE, main.findViewById(R.id.frm_ads).getVisibility());
        // The flag drops to 0 as soon as the ad shows, which is why the later tap skips it.
        assertEquals(0, Utils.first_time_view_personal_ads);
        main.findViewById(R.id.img_close).performClick();
        // The held action starts only after the close animation, so the looper is advanced by
        // Utils.animation_time before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Utils.animation_time));
        assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Later taps go straight to their action.
        assertEquals(SearchingActivity.class.getName(), tap(main, R.id.img_search).getComponent().getClassName());
    }

    @Test
    public void cacheOfAnotherDayIsFetchedAgain() throws Exception {
        AppTestSupport support = new AppTestSupport();
        // The server answers Only_Dialog while the cache holds Ad_Dialog, so the value that ends
        // up in Utils tells which source was used.
        Utils.url = support.serve("/config", "application/json", "{\"is_rate_dialog_type\":\"Only_Dialog\"}") + "/config";
        // A current_day that is not today's marks the cached copy as out of date.
        app().getSharedPreferences("DataDetails", Context.MODE_PRIVATE).edit().putString("response", "{\"is_rate_dialog_type\":\"Ad_Dialog\"}")
                .putString("current_day", "Someday").commit();
        try {
            home(null);
            AppTestSupport.idleUntil(() -> "Only_Dialog".equals(Utils.is_rate_dialog_type));
            // Exactly one request shows the config was fetched once.
            assertEquals(1, support.requests.size());
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            support.stop();
        }
    }

    @Test
    public void newerAppVersionShowsTheUpdateNotice() {
        // Version 13 brings the notice and 12 does not, so the tests treat 12 as the installed
        // version. The OK button opens share_app_url.
        home("{\"app_version\":\"13\",\"notice_msg\":\"Get version 13\",\"share_app_url\":\"https://share.example/new\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Get version 13", ((TextView) dialog.findViewById(R.id.txt_desc)).getText().toString());
        dialog.findViewById(R.id.txt_ok).performClick();
        assertEquals("https://share.example/new", nextStarted().getDataString());
    }

    @Test
    public void updateNoticeWithoutTextTellsToUpdateAndOpensTheStore() {
        // With no notice_msg or share_app_url, the text falls back to the update prompt and OK
        // opens the store link.
        home("{\"app_version\":\"13\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.txt_desc)).getText().toString().startsWith("Please Update this App"));
        dialog.findViewById(R.id.txt_ok).performClick();
        assertEquals(STORE, nextStarted().getDataString());
    }

    @Test
    public void sameAppVersionShowsNoNotice() {
        home("{\"app_version\":\"12\"}");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backShowsTheExitDialogWhoseButtonsWork() {
        MainActivity main = home("{\"is_rate_dialog_type\":\"Only_Dialog\"}");
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With Only_Dialog the exit dialog hides the ad cover, and back alone does not finish the
        // activity; only the exit button does.
        assertEquals(View.GONE, dialog.findViewById(R.id.startAppCover).getVisibility());
        assertFalse(main.isFinishing());

        dialog.findViewById(R.id.img_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        dialog.findViewById(R.id.img_rate).performClick();
        assertEquals(STORE, nextStarted().getDataString());
        dialog.findViewById(R.id.img_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void adDialogShowsTheNativeAdSlot() {
        // Ad_Dialog together with a native ad type shows the medium ad slot in the exit dialog.
        MainActivity main = home("{\"is_rate_dialog_type\":\"Ad_Dialog\",\"ad_type_native\":\"StartApp\"}");
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.startMrec).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.startAppCover).getVisibility());
    }

    @Test
    public void backWithNoDialogLeavesAtOnce() {
        // With no cached config there is no rate dialog type, so back finishes at once and no
        // dialog appears.
        MainActivity main = home(null);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
