/*
 * Robolectric tests for the launch screen: fetching the remote config, applying it to Utils,
 * caching it by day or by week, falling back to defaults, and passing a link opened with the app
 * on to the browser. launch builds the splash activity with a given intent, waits until it has
 * started another activity and returns that intent. Where a config is needed, the test serves it
 * locally and sets Utils.url before launching. The server is stopped after each test.
 */
package com.xx.video.downloader.player;

import static com.xx.video.downloader.player.AppTestSupport.app;
import static com.xx.video.downloader.player.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;

import com.xx.video.downloader.player.activity.MainActivity;
import com.xx.video.downloader.player.activity.SearchingActivity;
import com.xx.video.downloader.player.activity.SplashActivity;
import com.xx.video.downloader.player.helpers.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1 launch and remote config, J2 a link opened with the app. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final AppTestSupport support = new AppTestSupport();
    /**
     * Sets the full and banner ad types, the first_view and last_view counts, the share address,
     * the rate dialog type and a daily refresh.
     */
    private static final String CONFIG = "{\"code\":\"1\",\"ad_type_full\":\"IronSource\",\"ad_type_banner\":\"PersonalAds\","
            + "\"first_view\":\"2\",\"last_view\":\"4\",\"share_app_url\":\"https://share.example/app\","
            + "\"is_rate_dialog_type\":\"Only_Dialog\",\"is_call_api\":\"EVERY_DAY\"}";

    @Before
    public void setUp() {
        AppTestSupport.resetUtils();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private Intent launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Start-up finishes asynchronously, so the test polls instead of reading the next intent
        // at once.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void configIsFetchedAppliedCachedAndMainOpens() throws Exception {
        Utils.url = support.serve("/config", "application/json", CONFIG) + "/config";

        Intent next = launch(new Intent(Intent.ACTION_MAIN));

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The request carries token=12 and token2 set to this week's WEEK_OF_YEAR.
        assertTrue(support.requests.get(0).contains("token=12"));
        assertTrue(support.requests.get(0).contains("token2=" + java.util.Calendar.getInstance().get(java.util.Calendar.WEEK_OF_YEAR)));
        assertEquals("IronSource", Utils.ad_type_full);
        assertEquals("PersonalAds", Utils.ad_type_banner);
        assertEquals(2, Utils.first_view);
        assertEquals(4, Utils.last_view);
        assertEquals("Only_Dialog", Utils.is_rate_dialog_type);
        SharedPreferences prefs = app().getSharedPreferences("DataDetails", Context.MODE_PRIVATE);
        // The raw reply is cached as received; EVERY_DAY records current_day and leaves week_no
        // unset.
        assertEquals(CONFIG, prefs.getString("response", null));
        assertTrue(prefs.getString("current_day", "").length() > 0);
        assertNull(prefs.getString("week_no", null));

        // The same day, a second launch takes the cached copy without asking the server.
        support.stop();
        // With the server stopped and Utils cleared, the values can only come back from the cache,
        // and the request count stays at 1.
        AppTestSupport.resetUtils();
        launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(1, support.requests.size());
        assertEquals("IronSource", Utils.ad_type_full);
    }

    @Test
    public void weeklyRuleStoresTheWeekAndClearsTheDay() throws Exception {
        // EVERY_WEEK is the only change from CONFIG.
        Utils.url = support.serve("/config", "application/json", CONFIG.replace("EVERY_DAY", "EVERY_WEEK")) + "/config";
        launch(new Intent(Intent.ACTION_MAIN));
        SharedPreferences prefs = app().getSharedPreferences("DataDetails", Context.MODE_PRIVATE);
        assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.WEEK_OF_YEAR)), prefs.getString("week_no", null));
        assertNull(prefs.getString("current_day", null));
    }

    @Test
    public void serverErrorStillOpensMainWithDefaults() {
        // Utils.url keeps its reset value, so no usable config arrives. Main still opens, the
        // default full-screen ad type applies and nothing is cached.
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("StartApp", Utils.ad_type_full);
        assertFalse(app().getSharedPreferences("DataDetails", Context.MODE_PRIVATE).contains("response"));
    }

    @Test
    public void linkReachesTheBrowser() throws Exception {
        String page = support.serve("/page", "text/html", "<html>page</html>") + "/page";

        // The link travels as the str_url extra at each hop, from splash to main and from main to
        // the browser, which then loads it.
        Intent toMain = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
        assertEquals(page, toMain.getStringExtra("str_url"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Intent toSearch = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchingActivity.class.getName(), toSearch.getComponent().getClassName());
        assertEquals(page, toSearch.getStringExtra("str_url"));

        SearchingActivity search = Robolectric.buildActivity(SearchingActivity.class, toSearch).setup().get();
        WebView webView = search.findViewById(R.id.webView);
        idleUntil(() -> page.equals(shadowOf(webView).getLastLoadedUrl()));
    }
}
