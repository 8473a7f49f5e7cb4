/*
 * An in-app web browser that loads a typed or passed address, watches the pages it visits for
 * video streams, and offers them for download or playback. Each navigation request goes through
 * reloadURL, which runs IsOnline in the background to probe the address and then loads it, or a
 * search for the raw text. The WebViewClient callbacks keep strTitle, strURL and the address bar
 * in step with the page, and they clear listVideos when a page starts. They then fill listVideos
 * from a Dailymotion page fetch parsed by ClientResponse, from the Vimeo extractor, or from a
 * Content-Type probe of each resource loaded on other sites. Tapping the download icon picks a
 * dialog by the list's size, and a chosen stream is downloaded or handed to a video player.
 */
package com.xx.video.downloader.player.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xx.video.downloader.player.R;
import com.xx.video.downloader.player.dataModel.NotiTaskItem;
import com.xx.video.downloader.player.dataModel.URLVideoSize;
import com.xx.video.downloader.player.helpers.MyArrayList;
import com.xx.video.downloader.player.helpers.NotificationAsync;
import com.xx.video.downloader.player.helpers.Utils;
import com.xx.video.downloader.player.vimeolibs.OnVimeoExtractionListener;
import com.xx.video.downloader.player.vimeolibs.VimeoExtractor;
import com.xx.video.downloader.player.vimeolibs.VimeoVideo;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchingActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Base notification id for downloads run through NotificationAsync; it is incremented before
     * each use, so the first such download gets 201, the next 202.
     */
    private int ID_NOTIFICATION = 200;
    /**
     * Each NotificationAsync download is kept here with its notification id; this activity only
     * adds entries.
     */
    public ArrayList<NotiTaskItem> listAsync = new ArrayList<>();
    public ImageView imgBack;
    private ImageView imgRefresh;
    private EditText editSearch;
    private ImageView imgSearch;
    private ProgressBar progressBar;
    private WebView webView;
    public String TAG = "WebBrowser---> ";
    private ImageView imgDownload;
    /**
     * Last Dailymotion URL passed to checkDailymotion, so a repeat history report of the same URL
     * does not start another fetch.
     */
    private String dailymotionURLLast = "";
    /**
     * Streams found on the current page. The list is cleared when a page starts and by each site
     * check, and it is deduplicated with MyArrayList.CheckExist before every add.
     */
    public ArrayList<URLVideoSize> listVideos = new ArrayList<>();
    /**
     * Title of the current page, used as the prefix of every stream label in the dialogs.
     */
    private String strTitle = "";
    /**
     * Address currently being shown or requested; set from typed input and from page callbacks,
     * saved on pause, and read by onLoadResource to decide whether resources are probed.
     */
    private String strURL = null;
    private String vimeoURLLast = "";
    /**
     * Address passed in the starting intent under "str_url", or null when none was given.
     */
    public String str_url = null;

    @Override
    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Views must be bound before anything below touches editSearch or webView.
        findViews();
        str_url = getIntent().getStringExtra("str_url");
        if ((str_url != null) && (!str_url.isEmpty())) {
            strURL = str_url;
            // When offline, an alert is shown and the passed address is not loaded.
            if (Utils.isNetworkUnavailable(this)) {
                Utils.alertdialogInternet(this);
            }else {
                reloadURL(strURL);
            }
        }
        // This may start a second probe for the start-up page; each IsOnline task loads its own
        // result when it finishes.
        InternetConnection();
        // The address bar starts non-focusable so it does not take focus when the screen opens;
        // webViewTouch makes it focusable on the first touch.
        editSearch.setFocusableInTouchMode(false);
        editSearch.setFocusable(false);
        editSearch.setOnTouchListener(new webViewTouch());
        // Done, Go, Search and Next all submit the typed text. Returning false leaves the key's
        // default handling in place.
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            if ((actionId == EditorInfo.IME_ACTION_DONE) ||
                    (actionId == EditorInfo.IME_ACTION_GO) ||
                    (actionId == EditorInfo.IME_ACTION_SEARCH) ||
                    (actionId == EditorInfo.IME_ACTION_NEXT)) {
                Utils.hideSoftKeyboard(SearchingActivity.this, editSearch);
                strURL = editSearch.getText().toString();
                if (Utils.isNetworkUnavailable(SearchingActivity.this)) {
                    Utils.alertdialogInternet(SearchingActivity.this);
                }else {
                    reloadURL(strURL);
                }
            }
            return false;
        });
        // The same intent extra is shown in the address bar and probed again.
        String url = getIntent().getStringExtra("str_url");
        if ((url != null) && (!url.isEmpty())) {
            editSearch.setText(url);
            reloadURL(url);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(false);
        // This loads strURL directly, without the IsOnline probe.
        webView.loadUrl(strURL);
        // Back key navigates the web history; otherwise on known sites it resets the browser to the
        // search page
        webView.setOnKeyListener((v, keyCode, event) -> {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)
                    && webView.canGoBack()) {
                webViewGoBack();
                return true;
            }
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)
                    && !editSearch.getText().toString().isEmpty() && (
                    editSearch.getText().toString().contains("google.com") ||
                            editSearch.getText().toString().contains("facebook.com") ||
                            editSearch.getText().toString().contains("instagram.com") ||
                            editSearch.getText().toString().contains("vimeo.com") ||
                            editSearch.getText().toString().contains("dailymotion.com") ||
            editSearch.getText().toString().contains("liveleak.com") ||
            editSearch.getText().toString().contains("https://www.google.com/search?q="))) {
                editSearch.setText(null);
                // strURL is reset as well, so saveLastPage records the search page rather than the
                // cleared site.
                strURL = "https://www.google.com";
                webView.loadUrl("https://www.google.com");
            }
            // Other keys, and back with no page to go back to, are left to the page and the
            // activity.
            return false;
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving here lets firstOpen reopen this page when the start-up setting is 2.
        saveLastPage();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView paused in onPause.
        webView.onResume();
    }

    @SuppressLint("ObsoleteSdkInt")
    private void FileDownload(String url, String fileName) {
        DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        Uri Download_Uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            request.setDestinationInExternalFilesDir(this.getApplicationContext(),
                    Utils.folder_path + "/", fileName);
        else {
            request.setDestinationUri(Uri.parse("file://" + Utils.folder_path + "/" + fileName));
        }
        // The MIME type is taken from Utils.getMimeType for the target path, so it depends on the
        // file name's extension.
        request.setMimeType(Utils.getMimeType("file://" + Utils.folder_path + "/" + fileName));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDescription("Download " + fileName);
        request.setTitle("Download " + fileName);
        // The download manager scans the file once it is complete.
        request.allowScanningByMediaScanner();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            request.setDestinationInExternalFilesDir(this.getApplicationContext(),
                    Utils.folder_path + "/", fileName);
        } else {
            request.setDestinationUri(Uri.parse("file://" + Utils.folder_path + "/" + fileName));
        }
        Toast.makeText(this.getApplicationContext(), "Downloading Start", Toast.LENGTH_SHORT).show();
        downloadManager.enqueue(request);
        // Requests a media scan of the target path as video/mp4 right after queuing. The callbacks
        // of refreshData do nothing.
        MediaScannerConnection.scanFile(this, new String[] {
                Utils.folder_path + "/" + fileName
        }, new String[] { "video/mp4" }, new refreshData());
    }

    /**
     * When offline, initView is skipped along with the start-up page, so the WebView keeps its
     * default clients and the download icon gets no click listener.
     */
    public void InternetConnection() {
        if (Utils.isNetworkUnavailable(this)) {
            Utils.alertdialogInternet(this);
        }else {
            firstOpen();
            initView();
        }
    }

    /**
     * Refresh and search behave the same: both hide the keyboard and probe whatever text is in the
     * address bar. Back closes the activity.
     */
    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            this.finish();
        }else if (v == imgRefresh) {
            Utils.hideSoftKeyboard(this, editSearch);
            strURL = editSearch.getText().toString();
            if (Utils.isNetworkUnavailable(this)) {
                Utils.alertdialogInternet(this);
            }else {
                reloadURL(strURL);
            }
        }else if (v == imgSearch) {
            Utils.hideSoftKeyboard(this, editSearch);
            strURL = editSearch.getText().toString();
            if (Utils.isNetworkUnavailable(this)) {
                Utils.alertdialogInternet(this);
            }else {
                reloadURL(strURL);
            }
        }
    }

    /**
     * Media scanner client whose callbacks ignore both events.
     */
    public static class refreshData implements MediaScannerConnection.MediaScannerConnectionClient {
        public void onMediaScannerConnected() { }

        public void onScanCompleted(String path, Uri uri) { }
    }

    /**
     * Response handler for the Dailymotion page fetch. Its start, finish and failure callbacks are
     * empty, so a failed fetch leaves listVideos empty.
     */
    public class ClientResponse extends TextHttpResponseHandler {
        public void onStart() { }

        public void onFinish() { }

        // Reads the "qualities" JSON embedded in the page and collects the stream URL of each known quality
        public void onSuccess(int statusCode, Header[] headers, String response) {
            if (response != null) {
                // The trailing }]} of the pattern lies outside both groups, so it is appended back
                // after a match to close the JSON object.
                String videoInfos = Utils.getRegexBack(response, "\"qualities\":((.+?))\\}\\]\\}");
                if (!videoInfos.isEmpty()) {
                    videoInfos = videoInfos + "}]}";
                }
                // Each quality is parsed in its own try block, so a missing key, which makes
                // getJSONArray throw JSONException, skips only that quality. An empty videoInfos
                // fails to parse in every block and adds nothing. Only the second element, index
                // 1, of each quality's array is read; an array with fewer than two entries throws
                // and skips that quality.
                try {
                    JSONObject jsonObj = new JSONObject(videoInfos);
                    if (jsonObj.getJSONArray("360") != null) {
                        String getDataURL = jsonObj.getJSONArray("360").getJSONObject(1).getString("url");
                        if (getDataURL != null) {
                            URLVideoSize urlVideoSize = new URLVideoSize(getDataURL, "360p");
                            if (!MyArrayList.CheckExist(listVideos, urlVideoSize)) {
                                listVideos.add(urlVideoSize);
                            }
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                } try {
                    JSONObject jsonObj = new JSONObject(videoInfos);
                    if (jsonObj.getJSONArray("380") != null) {
                        String getDataURL = jsonObj.getJSONArray("380").getJSONObject(1).getString("url");
                        if (getDataURL != null) {
                            URLVideoSize urlVideoSize = new URLVideoSize(getDataURL, "380p");
                            if (!MyArrayList.CheckExist(listVideos, urlVideoSize)) {
                                listVideos.add(urlVideoSize);
                            }
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                } try {
                    JSONObject jsonObj = new JSONObject(videoInfos);
                    if (jsonObj.getJSONArray("480") != null) {
                        String getDataURL = jsonObj.getJSONArray("480").getJSONObject(1).getString("url");
                        if (getDataURL != null) {
                            URLVideoSize urlVideoSize = new URLVideoSize(getDataURL, "480p");
                            if (!MyArrayList.CheckExist(listVideos, urlVideoSize)) {
                                listVideos.add(urlVideoSize);
                            }
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                } try {
                    JSONObject jsonObj = new JSONObject(videoInfos);
                    if (jsonObj.getJSONArray("720") != null) {
                        String getDataURL = jsonObj.getJSONArray("720").getJSONObject(1).getString("url");
                        if (getDataURL != null) {
                            URLVideoSize urlVideoSize = new URLVideoSize(getDataURL, "720p");
                            if (!MyArrayList.CheckExist(listVideos, urlVideoSize)) {
                                listVideos.add(urlVideoSize);
                            }
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                } try {
                    JSONObject jsonObj = new JSONObject(videoInfos);
                    if (jsonObj.getJSONArray("1080") != null) {
                        String getDataURL = jsonObj.getJSONArray("1080").getJSONObject(1).getString("url");
                        if (getDataURL != null) {
                            URLVideoSize urlVideoSize = new URLVideoSize(getDataURL, "1080p");
                            if (!MyArrayList.CheckExist(listVideos, urlVideoSize)) {
                                listVideos.add(urlVideoSize);
                            }
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }

        public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable error) { }
    }

    @SuppressLint({"StaticFieldLeak"})
    public class IsOnline extends AsyncTask<String, Void, Boolean> {
        // Normalized address to load. This field shadows the activity's strURL.
        private String strURL = "";

        // The raw input, kept unchanged for the search fallback.
        private String query = "";

        private IsOnline() {}

        // Returns true when the URL answers 200 over http or, failing that, https
        public Boolean doInBackground(String... params) {
            this.strURL = params[0];
            this.query = params[0];
            try {
                ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                // A probe is only made when the active network is connected or connecting;
                // otherwise the task returns false.
                if (Objects.requireNonNull(cm.getActiveNetworkInfo()).isConnectedOrConnecting()) {
                    // The input goes through Utils.stdUrl before it is parsed as a URL.
                    this.strURL = Utils.stdUrl(this.strURL);
                    URL url = new URL(this.strURL);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Only the connect timeout is set, at 1000 ms. getResponseCode then waits for
                    // the status line.
                    connection.setConnectTimeout(1000);
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    connection.disconnect();
                    if (responseCode == HttpURLConnection.HTTP_OK)
                        return true;
                    // Second attempt with the scheme "http" replaced with "https".
                    this.strURL = this.strURL.replaceFirst("^http:", "https:");
                    URL url2 = new URL(this.strURL);
                    HttpURLConnection connection2 = (HttpURLConnection) url2.openConnection();
                    connection2.setConnectTimeout(1000);
                    connection2.connect();
                    int responseCode2 = connection2.getResponseCode();
                    connection2.disconnect();
                    if (responseCode2 == HttpURLConnection.HTTP_OK)
                        return true;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                return false;
            }
            return false;
        }

        // On true, this loads the normalized address, which may have been rewritten to https. On
        // false, it loads the search URL that Utils.getGoogleSearchUrl builds from the raw query.
        // Either way the WebView is made visible.
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                webView.loadUrl(this.strURL);
            }else {
                webView.loadUrl(Utils.getGoogleSearchUrl(this.query));
            }
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the progress bar on every update and hides it when the page reaches 100.
     */
    public class webClients extends WebChromeClient {
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            if (newProgress == 100)
                progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Download-icon listener; it acts on listVideos as it stands when tapped.
     */
    public class webViewClick implements View.OnClickListener {
        public void onClick(View v) {
            onClickDownloadView(listVideos);
        }
    }

    public class webViewClients extends WebViewClient {
        @SuppressLint({"NewApi"})
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressBar.setVisibility(View.VISIBLE);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @SuppressLint({"NewApi"})
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            startedPage(url, view.getTitle());
        }

        @SuppressLint({"NewApi"})
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            finishedPage(url, view.getTitle());
        }

        @SuppressLint({"NewApi"})
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            loadingPage(url, view.getTitle());
        }

        @SuppressLint({"NewApi"})
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            loadingPage(url, view.getTitle());
            if (url.contains("dailymotion.com") && !dailymotionURLLast.equals(url)) {
                dailymotionURLLast = url;
                checkDailymotion(url);
            }
            if (url.contains("vimeo.com") && !vimeoURLLast.equals(url)) {
                vimeoURLLast = url;
                checkVimeo(url);
            }
        }

        @SuppressLint({"NewApi"})
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (strURL != null && !strURL.contains("youtube.com") && !strURL.equals("soundcloud.com") && !strURL.contains("dailymotion.com") && !strURL.contains("vimeo.com"))
                checkVideo(url);
        }
    }

    public class webViewTouch implements View.OnTouchListener {
        @SuppressLint({"ClickableViewAccessibility"})
        public boolean onTouch(View v, MotionEvent event) {
            editSearch.setFocusableInTouchMode(true);
            editSearch.setFocusable(true);
            return false;
        }
    }

    /**
     * Clears the list, removes spaces, and extracts the first http or https address from the text;
     * when none is found, only a toast is shown. The page is fetched with a desktop Chrome user
     * agent, and ClientResponse parses the reply.
     */
    private void checkDailymotion(String strURLX) {
        listVideos.clear();
        String str_url = strURLX.replaceAll(" ", "");
        if(Utils.getRegexBack(str_url,"(http(s)?:\\/\\/(.+?\\.)?[^\\s\\.]+\\.[^\\s\\/]{1,9}(\\/[^\\s]+)?)").isEmpty()) {
            Toast.makeText(SearchingActivity.this, "Please Check Url. if correct!", Toast.LENGTH_SHORT).show();
        } else {
            String link = Utils.getRegexBack(str_url,"(http(s)?:\\/\\/(.+?\\.)?[^\\s\\.]+\\.[^\\s\\/]{1,9}(\\/[^\\s]+)?)");
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            String strUserAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36";
            asyncHttpClient.setUserAgent(strUserAgent);
            asyncHttpClient.get(link, new ClientResponse());
        }
    }

    // Adds the resource to the list when its Content-Type is a video, labelled with its size in MB
    private void checkVideo(String strURL) {
        // Opening the connection and reading headers is network I/O, so it runs on a new thread
        // rather than the UI thread.
        new Thread(){
            public void run() {
                URLConnection connection = null;
                try {
                    connection = (new URL(strURL)).openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) {
                    // Reading the first header field sends the request; a failure then surfaces
                    // inside URLConnection.
                    String strMIMEType = connection.getHeaderField("Content-Type");
                    if (strMIMEType != null && strMIMEType.contains("video")) {
                        // Size in MB truncated to one decimal. For example, 3,500,000 bytes gives
                        // 3.337…, times 10 is 33.37, cast to 33, and divided by 10 is "3.3 MB".
                        // getContentLength returns -1 when the length is unknown or above the int
                        // range, so such streams are dropped. The 0.1 threshold means only
                        // resources of at least 209,716 bytes (0.2 MB after truncation) are kept.
                        double myLength = connection.getContentLength() / 1048576.0D;
                        myLength = (int)(myLength * 10.0D);
                        myLength /= 10.0D;
                        if (myLength > 0.1D) {
                            URLVideoSize urlVideoSize = new URLVideoSize(strURL, myLength + " MB");
                            // listVideos is only changed on the UI thread.
                            runOnUiThread(() -> {
                                if (!MyArrayList.CheckExist(listVideos, urlVideoSize))
                                    listVideos.add(urlVideoSize);
                            });
                        }
                    }
                    if (connection instanceof HttpURLConnection)
                        ((HttpURLConnection) connection).disconnect();
                }
            }
        }.start();
    }

    /**
     * Clears the list and asks the VimeoExtractor singleton for the page's streams. Qualities are
     * added in the order 1080p, 720p, 540p, 360p, so the picker lists the highest first. A failed
     * extraction adds nothing.
     */
    private void checkVimeo(String strURL) {
        listVideos.clear();
        VimeoExtractor.getInstance().fetchVideoWithURL(strURL, null, new OnVimeoExtractionListener() {
            public void onSuccess(VimeoVideo video) {
                // Extraction answers off the UI thread; listVideos is only changed on it.
                runOnUiThread(() -> {
                    String url1080 = video.getStreams().get("1080p");
                    String url720 = video.getStreams().get("720p");
                    String url540 = video.getStreams().get("540p");
                    String url360 = video.getStreams().get("360p");
                    if (url1080 != null) {
                        URLVideoSize urlVideoSize = new URLVideoSize(url1080, "1080p");
                        if (!MyArrayList.CheckExist(listVideos, urlVideoSize))
                            listVideos.add(urlVideoSize);
                    }
                    if (url720 != null) {
                        URLVideoSize urlVideoSize = new URLVideoSize(url720, "720p");
                        if (!MyArrayList.CheckExist(listVideos, urlVideoSize))
                            listVideos.add(urlVideoSize);
                    }
                    if (url540 != null) {
                        URLVideoSize urlVideoSize = new URLVideoSize(url540, "540p");
                        if (!MyArrayList.CheckExist(listVideos, urlVideoSize))
                            listVideos.add(urlVideoSize);
                    }
                    if (url360 != null) {
                        URLVideoSize urlVideoSize = new URLVideoSize(url360, "360p");
                        if (!MyArrayList.CheckExist(listVideos, urlVideoSize))
                            listVideos.add(urlVideoSize);
                    }
                });
            }

            public void onFailure(Throwable throwable) { }
        });
    }

    /**
     * Labels are built in the same order as arr, so the tapped position indexes the matching
     * stream. Choosing one closes this list and opens the single-stream dialog for it.
     */
    private void dialogDetectManyVideo(final ArrayList<URLVideoSize> arr) {
        ArrayList<String> arrSize = new ArrayList<>();
        for (int x = 0; x < arr.size(); x++)
            arrSize.add(strTitle + " - " + arr.get(x).getSize());
        ListView listView = new ListView(this);
        ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, arrSize);
        listView.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.pick_video));
        builder.setView(listView);
        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        final AlertDialog dialog = builder.create();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dialogDetectOneVideo(arr.get(position));
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks whether to download the stream or open it in another app, using the page title plus the
     * size or quality label as the message.
     */
    private void dialogDetectOneVideo(URLVideoSize urlVideoSize) {
        String videoURL = urlVideoSize.getUrl();
        String videoTitle = strTitle + " - " + urlVideoSize.getSize();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.ask_download));
        builder.setMessage(videoTitle);
        builder.setPositiveButton(getResources().getString(R.string.download), (dialogInterface, i) -> {
            downloadVideo(videoURL);
            dialogInterface.dismiss();
        });
        builder.setNegativeButton(getResources().getString(R.string.open), (dialogInterface, i) -> {
            openVideo(videoURL);
            dialogInterface.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shown when the download icon is tapped and no stream has been found on the page.
     */
    private void dialogNotDetectVideo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.notice));
        builder.setMessage(getResources().getString(R.string.tv_notice));
        builder.setPositiveButton(getResources().getString(R.string.ok), (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void downloadVideo(String url) {
        // The file name is everything after the last slash, query included; for example,
        // ".../v/clip.mp4?x=1" becomes "clip.mp4?x=1".
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        // On API 23 and later the download goes through DownloadManager. Older levels use a
        // NotificationAsync task on the thread pool, with a fresh notification id that is recorded
        // in listAsync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FileDownload(url, fileName);
        }else {
            ID_NOTIFICATION++;
            NotificationAsync notificationAsync = new NotificationAsync(this,
                    ID_NOTIFICATION, strTitle, url);
            notificationAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            NotiTaskItem notiTaskItem = new NotiTaskItem(notificationAsync, ID_NOTIFICATION);
            listAsync.add(notiTaskItem);
        }
    }

    /**
     * Binds the views and routes back, refresh and search taps to onClick; the download icon gets
     * its listener in initView.
     */
    private void findViews() {
        imgBack = findViewById(R.id.img_back);
        imgRefresh = findViewById(R.id.img_refresh);
        editSearch = findViewById(R.id.edit_search);
        imgSearch = findViewById(R.id.img_search);
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.webView);
        imgDownload = findViewById(R.id.img_download);
        imgBack.setOnClickListener(this);
        imgRefresh.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
    }

    /**
     * Page callbacks overwrite the address bar with the current URL, so any typed but unsubmitted
     * text is replaced.
     */
    private void finishedPage(String url, String title) {
        strTitle = title;
        strURL = url;
        editSearch.setText(url);
    }

    // Start-up page: 1 opens the home page, 2 reopens the last visited page
    @SuppressLint("ApplySharedPref")
    private void firstOpen() {
        // The default start-up value 0, and any value other than 1 or 2, load nothing. The home
        // page defaults to about:blank, and the last page defaults to an empty string.
        SharedPreferences sharedPreferences = getSharedPreferences("video_downloader_settings",
                Context.MODE_PRIVATE);
        String settings_home_page_url = sharedPreferences.getString("settings_home_page_url", "about:blank");
        int settings_start_up_page = sharedPreferences.getInt("settings_start_up_page", 0);
        if (settings_start_up_page == 1)
            reloadURL(settings_home_page_url);
        if (settings_start_up_page == 2) {
            // The last page lives in a separate preferences file, which saveLastPage writes.
            SharedPreferences sharedPreferences2 = getSharedPreferences("video_downloader_main",
                    Context.MODE_PRIVATE);
            String last_page_url = sharedPreferences2.getString("settings_last_page_url", "");
            reloadURL(last_page_url);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        imgDownload.setOnClickListener(new webViewClick());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Settings called by reflection; methods missing on the running API level are skipped
        try {
            WebSettings.class.getMethod("setDomStorageEnabled", Boolean.TYPE).invoke(webSettings, true);
            WebSettings.class.getMethod("setDatabaseEnabled", Boolean.TYPE).invoke(webSettings, true);
            WebSettings.class.getMethod("setDatabasePath", String.class)
                    .invoke(webSettings, "/data/data/" + getPackageName() + "/databases/");
            // The cache size is 8388608 bytes, which is 8 MB. Because all six calls share one try
            // block, the first method not found on the running API level skips every call after
            // it.
            WebSettings.class.getMethod("setAppCacheMaxSize", Long.TYPE).invoke(webSettings, 8388608);
            WebSettings.class.getMethod("setAppCachePath", String.class)
                    .invoke(webSettings, "/data/data/" + getPackageName() + "/cache/");
            WebSettings.class.getMethod("setAppCacheEnabled", Boolean.TYPE).invoke(webSettings, true);
        } catch (NoSuchMethodException ignored) {
        } catch (InvocationTargetException ignored) {
        } catch (IllegalAccessException ignored) { }
        // The page clients are installed only here, so pages loaded before initView runs do not
        // update the address bar or the list of streams.
        webView.setWebChromeClient(new webClients());
        webView.setWebViewClient(new webViewClients());
    }

    /**
     * Runs on commit-visible and on history updates, keeping the title, strURL and address bar
     * current between the start and finish of a page.
     */
    private void loadingPage(String url, String title) {
        strTitle = title;
        strURL = url;
        editSearch.setText(url);
    }

    /**
     * An empty list shows the notice, a single stream goes straight to the download-or-open
     * dialog, and two or more open the picker.
     */
    private void onClickDownloadView(ArrayList<URLVideoSize> urls) {
        if (urls.size() <= 0) {
            dialogNotDetectVideo();
        }else if (urls.size() == 1) {
            dialogDetectOneVideo(urls.get(0));
        }else {
            dialogDetectManyVideo(urls);
        }
    }

    private void openVideo(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        startActivity(intent);
    }

    /**
     * An AsyncTask can run only once, so every request creates a new IsOnline task. The default
     * execute runs these tasks one after another.
     */
    private void reloadURL(final String url) {
        (new IsOnline()).execute(url);
    }

    @SuppressLint("ApplySharedPref")
    private void saveLastPage() {
        SharedPreferences sharedPreferences = getSharedPreferences("video_downloader_main", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear() wipes the whole "video_downloader_main" file before the single key is stored,
        // and apply writes it in the background.
        editor.clear();
        editor.putString("settings_last_page_url", strURL);
        editor.apply();
    }

    private void startedPage(String url, String title) {
        // Unlike the other page callbacks, this one clears listVideos, so each new page starts
        // with no streams.
        listVideos.clear();
        strTitle = title;
        strURL = url;
        editSearch.setText(url);
    }

    private void webViewGoBack() {
        webView.goBack();
    }
}
