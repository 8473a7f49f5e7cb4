/*
 * Shows the video files found in Utils.folder_path as a two-column grid, with banner and
 * interstitial ads when the device is online. onCreate binds the views and sets up the ads. If
 * Utils.checkPermission passes, it runs VideoData, which scans the folder on a background thread
 * through getAllMedia and fills the RecyclerView on the main thread. The scan writes dataList and
 * video_path, and onPostExecute reads both, so both lists are only ready once the task finishes.
 */
package com.xx.video.downloader.player.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xx.video.downloader.player.R;
import com.xx.video.downloader.player.adapters.VideoDataAdapter;
import com.xx.video.downloader.player.helpers.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoGalleryActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public TextView txtDataNotFound;
    public ImageView imgBack, imgBanner;
    /**
     * Paths of the matched files; onPostExecute also checks this list to choose between the grid
     * and the empty message.
     */
    public List<String> dataList;
    /**
     * Holds the same paths as dataList and is passed to the adapter as a separate list.
     */
    public ArrayList<String> video_path = new ArrayList<>();
    public LinearLayout lytAdView1, lytAdView2, lytAdView3;
    public CoordinatorLayout coordinatorLayout;

    /**
     * Offline, the three ad containers are hidden. Online, they and imgBanner go to Utils for
     * banners, and an interstitial is shown unless the server-controlled
     * Utils.is_full_ads_click_time flag is set.
     */
    private void InternetConnection() {
        if (Utils.isNetworkUnavailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            lytAdView1.setVisibility(View.GONE);
            lytAdView2.setVisibility(View.GONE);
            lytAdView3.setVisibility(View.GONE);
        } else {
            Utils.viewBannerAds(this, lytAdView1, lytAdView2, lytAdView3, imgBanner);
            if (!Utils.is_full_ads_click_time) {
                Utils.viewInterstitialAds(this);
            }
        }
    }

    private void findViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        imgBack = findViewById(R.id.img_back);
        recyclerView = findViewById(R.id.recycler_view);
        txtDataNotFound = findViewById(R.id.txt_no_data);
        lytAdView1 = findViewById(R.id.lyt_ad_view_1);
        lytAdView2 = findViewById(R.id.lyt_ad_view_2);
        lytAdView3 = findViewById(R.id.lyt_ad_view_3);
        imgBanner = findViewById(R.id.img_banner);

        imgBack.setOnClickListener(view -> finish());

    }

    /**
     * Both lists are reset at the start, so dataList is an empty list rather than null even when
     * the folder is missing.
     */
    private ArrayList<String> getAllMedia() {
        dataList = new ArrayList<>();
        video_path = new ArrayList<>();
        File f = new File(Utils.folder_path);
        if (f.isDirectory()) {
            // listFiles gives no ordering guarantee, so the grid order follows whatever the file
            // system returns.
            File[] listFile = f.listFiles();
            if (listFile != null) {
                for (int i = 0; i < listFile.length; i++) {

                    // Only ".MP4" has to end the name; every other extension matches anywhere in
                    // the name, in all-lowercase or all-uppercase only. So "a.mp4.tmp" is listed
                    // and "b.Mov" is not.
                    if (listFile[i].getName().endsWith(".MP4") || listFile[i].getName().contains(".mp4") || listFile[i].getName().contains(".M4V") || listFile[i].getName().contains(".m4v") || listFile[i].getName().contains(".M4P") || listFile[i].getName().contains(".m4p") || listFile[i].getName().contains(".AVI") || listFile[i].getName().contains(".avi") || listFile[i].getName().contains(".WMV") || listFile[i].getName().contains(".wmv") || listFile[i].getName().contains(".MPEG") || listFile[i].getName().contains(".mpeg") || listFile[i].getName().contains(".SWF") || listFile[i].getName().contains(".swf") || listFile[i].getName().contains(".MOV") || listFile[i].getName().contains(".mov") || listFile[i].getName().contains(".MPG") || listFile[i].getName().contains(".mpg") || listFile[i].getName().contains(".FLV") || listFile[i].getName().contains(".flv")) {
                        dataList.add(listFile[i].getPath());
                        video_path.add(listFile[i].getPath());
                    }
                }
                // The cast holds because dataList was created as an ArrayList at the start of this
                // method.
                return (ArrayList<String>) dataList;
            }
        }
        // Returns null when the path does not exist, is not a directory or cannot be listed; the
        // adapter then receives null.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_video_list);

        findViews();

        InternetConnection();

        // Without permission no scan runs, so the grid and the empty message keep their layout
        // defaults.
        if (Utils.checkPermission(this)) {
            new VideoData(this).execute();
        } else {
            Toast.makeText(this, getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class VideoData extends AsyncTask<Void, Void, ArrayList<String>> {

        public ProgressDialog pDialog;
        public Activity appContext;

        public VideoData(Activity appContext) {
            this.appContext = appContext;
        }

        @Override
        public void onPreExecute() {
            // The dialog is built on the activity passed in and cannot be cancelled by the user,
            // so it stays up until onPostExecute dismisses it.
            pDialog = new ProgressDialog(appContext);
            pDialog.setMessage("Please Wait...");
            pDialog.show();
            pDialog.setCancelable(false);
        }

        @Override
        public ArrayList<String> doInBackground(Void... strings) {
            // Runs off the main thread; getAllMedia touches only files and the two list fields,
            // never views.
            return getAllMedia();
        }

        @Override
        public void onPostExecute(final ArrayList<String> alRecord) {
            // Runs on the main thread after the scan; the adapter is built even when the result is
            // null or empty.
            recyclerView.setLayoutManager(new GridLayoutManager(VideoGalleryActivity.this, 2));
            VideoDataAdapter adapter = new VideoDataAdapter(VideoGalleryActivity.this, alRecord, video_path, "");
            recyclerView.setAdapter(adapter);

            // dataList decides visibility: with no matches the grid hides and the no-data text
            // shows.
            if (dataList != null && dataList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                txtDataNotFound.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                txtDataNotFound.setVisibility(View.VISIBLE);
            }
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
        }
    }
}
