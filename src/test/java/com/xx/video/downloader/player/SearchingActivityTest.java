/*
 * Robolectric tests for the in-app browser: how typed text becomes a loaded address or a search,
 * page progress, the start-up page setting, and finding and downloading videos. setUp starts a
 * local server with a page, a stylesheet, a 1 MiB clip and fake Dailymotion and Vimeo pages,
 * points VimeoExtractor at it and then opens the activity. Most tests call the WebView's clients
 * directly through their shadows. They poll with idleUntil for the activity's listVideos, which
 * fills in only after the page or resource is seen. The server is stopped after each test.
 */
package com.xx.video.downloader.player;

import static com.xx.video.downloader.player.AppTestSupport.app;
import static com.xx.video.downloader.player.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.xx.video.downloader.player.activity.SearchingActivity;
import com.xx.video.downloader.player.dataModel.URLVideoSize;
import com.xx.video.downloader.player.helpers.NotificationAsync;
import com.xx.video.downloader.player.helpers.Utils;
import com.xx.video.downloader.player.vimeolibs.VimeoExtractor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J8 browse and search, J9 find the videos on a page, J10 download one. */
@RunWith(RobolectricTestRunner.class)
public class SearchingActivityTest {
    /**
     * One server per test instance; JUnit creates a fresh instance for each test.
     */
    private final AppTestSupport support = new AppTestSupport();
    /**
     * Kept so a test can run the activity through pause, stop and destroy before reopening it.
     */
    private ActivityController<SearchingActivity> controller;
    private SearchingActivity activity;
    private WebView webView;
    private String base;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetUtils();
        // The clip is 1048576 bytes, which the listing is expected to show as 1.0 MB.
        base = support.serve("/page", "text/html", "<html>page</html>",
                "/style.css", "text/css", "body{}",
                "/clip.mp4", "video/mp4", "v".repeat(1048576),
                "/dailymotion.com/video/x7", "text/html", "<script>var c={\"qualities\":{\"auto\":[{\"type\":\"x\",\"url\":\"a\"}],"
                        + "\"360\":[{\"type\":\"x\",\"url\":\"a\"},{\"type\":\"video/mp4\",\"url\":\"http://dm/360.mp4\"}],"
                        + "\"720\":[{\"type\":\"x\",\"url\":\"a\"},{\"type\":\"video/mp4\",\"url\":\"http://dm/720.mp4\"}]}]}};</script>",
                "/video/76979871/config", "application/json", "{\"request\":{\"files\":{\"progressive\":["
                        + "{\"quality\":\"360p\",\"url\":\"http://vm/360.mp4\"},{\"quality\":\"1080p\",\"url\":\"http://vm/1080.mp4\"},"
                        + "{\"quality\":\"540p\",\"url\":\"http://vm/540.mp4\"},{\"quality\":\"720p\",\"url\":\"http://vm/720.mp4\"}]}}}");
        // Sends the Vimeo config lookup to the local server, which serves the config for video
        // 76979871.
        VimeoExtractor.configHost = base;
        open();
    }

    private void open() {
        controller = Robolectric.buildActivity(SearchingActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webView);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private void typeAndSearch(String text) {
        ((EditText) activity.findViewById(R.id.edit_search)).setText(text);
        activity.findViewById(R.id.img_search).performClick();
    }

    private void waitForUrl(String url) {
        // Polls until the WebView's last loaded URL matches.
        idleUntil(() -> url.equals(shadowOf(webView).getLastLoadedUrl()));
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    private AlertDialog downloadDialog() {
        activity.findViewById(R.id.img_download).performClick();
        // The download button shows the notice, a dialog for one video or a pick list, depending
        // on what was found; the caller handles each case.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void urlThatAnswersIsLoadedOtherTextIsSearched() {
        typeAndSearch(base.substring("http://".length()) + "/page");
        waitForUrl(base + "/page");

        // Nothing answers on port 9.
        typeAndSearch("127.0.0.1:9/cats and dogs");
        // Text that nothing answers becomes the search URL built by Utils.getGoogleSearchUrl.
        waitForUrl(Utils.getGoogleSearchUrl("127.0.0.1:9/cats and dogs"));

        EditText edit = activity.findViewById(R.id.edit_search);
        edit.setText(base + "/page?go");
        // The keyboard's Go action starts the same lookup as the search button.
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        waitForUrl(base + "/page?go");

        // Back goes through the page history.
        shadowOf(webView).pushEntryToHistory(base + "/page");
        shadowOf(webView).pushEntryToHistory(base + "/page?go");
        // View keeps its key listener in private fields with no getter, so reflection reads it and
        // the test calls it directly.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        // With two history entries the WebView can go back, so the back key is consumed and goBack
        // runs once.
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // Other keys go on to the page, even on a listed site.
        edit.setText("https://www.facebook.com/page");
        // A key other than back returns false, so the WebView handles it, and no new load happens.
        assertFalse(keys.onKey(webView, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(base + "/page?go", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void progressBarFollowsTheLoad() {
        ProgressBar bar = activity.findViewById(R.id.progress_bar);
        // Progress below 100 shows the bar at that value; 100 hides it.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void lastPageReopensWhenTheStartUpPageSaysSo() {
        // Finishing a page stores it as the last page.
        client().onPageFinished(webView, base + "/page");
        controller.pause().stop().destroy();
        // With settings_start_up_page at 2, the reopened activity is expected to load the stored
        // page.
        app().getSharedPreferences("video_downloader_settings", Context.MODE_PRIVATE).edit().putInt("settings_start_up_page", 2).commit();
        open();
        waitForUrl(base + "/page");
    }

    @Test
    public void videoResourcesAreListedWithTheirSizeAndDownloaded() {
        // onPageStarted comes before the resource calls, in the order the WebView would make them.
        client().onPageStarted(webView, base + "/page", null);
        client().onLoadResource(webView, base + "/style.css");
        client().onLoadResource(webView, base + "/clip.mp4");
        // The stylesheet is expected not to be listed. The test waits for the single clip entry
        // and for at least two server requests before reading the size.
        idleUntil(() -> activity.listVideos.size() == 1 && support.requests.size() >= 2);
        // 1048576 bytes is 1024 × 1024, shown as 1.0 MB.
        assertEquals("1.0 MB", activity.listVideos.get(0).getSize());

        AlertDialog dialog = downloadDialog();
        assertTrue(dialog.isShowing());
        // Confirming enqueues one DownloadManager request for the clip's own URL.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(base + "/clip.mp4", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }

    @Test
    public void noVideoGivesTheNotice() {
        client().onPageStarted(webView, base + "/page", null);
        AlertDialog dialog = downloadDialog();
        assertTrue(dialog.isShowing());
        // A freshly started page with no video resources gives the tv_notice message.
        assertEquals(activity.getString(R.string.tv_notice), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void dailymotionPageGivesItsQualities() {
        // Visiting the page runs the lookup. The auto quality is expected to be skipped, and in
        // each remaining list only the video/mp4 entry is kept, giving 360p and then 720p.
        client().doUpdateVisitedHistory(webView, base + "/dailymotion.com/video/x7", false);
        idleUntil(() -> activity.listVideos.size() == 2);
        assertEquals("http://dm/360.mp4 360p http://dm/720.mp4 720p", describe(activity.listVideos));
    }

    @Test
    public void vimeoPageGivesItsStreamsAndThePickList() {
        // The address carries the same id as the config path served locally.
        client().doUpdateVisitedHistory(webView, "https://vimeo.com/76979871", false);
        idleUntil(() -> activity.listVideos.size() == 4);
        // The streams are served as 360, 1080, 540, 720 and expected back sorted from highest to
        // lowest quality.
        assertEquals("http://vm/1080.mp4 1080p http://vm/720.mp4 720p http://vm/540.mp4 540p http://vm/360.mp4 360p", describe(activity.listVideos));

        AlertDialog pick = downloadDialog();
        // The pick list is the first child of the dialog's custom view area.
        ListView list = (ListView) ((android.view.ViewGroup) pick.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals(4, list.getCount());
        // Picking the second item replaces the list with a dialog for that one stream.
        list.performItemClick(null, 1, 1);
        AlertDialog one = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(one.isShowing() && !pick.isShowing());
    }

    @Test
    public void belowMarshmallowTheFileIsDownloadedWithANotification() throws Exception {
        // Runs the notification download task directly with id 201. It is expected to write the
        // clip under Utils.folder_path with the URL's file name and to post a notification with
        // that id and the title Clip.
        NotificationAsync task = new NotificationAsync(activity, 201, "Clip", base + "/clip.mp4");
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(1048576, Files.size(new File(Utils.folder_path, "clip.mp4").toPath()));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Clip", shadowOf(notifications).getNotification(201).extras.getString("android.title"));
    }

    private static String describe(List<URLVideoSize> videos) {
        // Joins each video's URL and size, so a whole list can be compared as one string.
        List<String> parts = new ArrayList<>();
        for (URLVideoSize video : videos) parts.add(video.getUrl() + " " + video.getSize());
        return String.join(" ", parts);
    }
}
