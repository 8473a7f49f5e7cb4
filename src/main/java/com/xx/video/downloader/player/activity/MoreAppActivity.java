/*
 * Lists other apps in a three-column grid built from a JSON string held in Utils.response, behind
 * the same network check as the other screens. onCreate binds the views and calls
 * InternetConnection. When offline, it shows a persistent snackbar whose RETRY action repeats the
 * check. When online, it loads ads and then parses the response in viewResponse. Parsing fills
 * dataList with AppData entries for AppDataAdapter and switches between the grid and a not-found
 * text. A code other than "1", or any exception during parsing, is reported through a Utils error
 * dialog instead.
 */
package com.xx.video.downloader.player.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.xx.video.downloader.player.R;
import com.xx.video.downloader.player.adapters.AppDataAdapter;
import com.xx.video.downloader.player.dataModel.AppData;
import com.xx.video.downloader.player.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppActivity extends AppCompatActivity {

    public CoordinatorLayout coordinatorLayout;
    public ImageView imgBack, imgBanner;
    public List<AppData> dataList;
    public RecyclerView recyclerView;
    public LinearLayout lytAdView1, lytAdView2, lytAdView3;
    public TextView txtDataNotFound;

    private void findViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        imgBack = findViewById(R.id.img_back);
        recyclerView = findViewById(R.id.my_recycler_view);
        txtDataNotFound = findViewById(R.id.txt_data_not_found);
        lytAdView1 = findViewById(R.id.lyt_ad_view_1);
        lytAdView2 = findViewById(R.id.lyt_ad_view_2);
        lytAdView3 = findViewById(R.id.lyt_ad_view_3);
        imgBanner = findViewById(R.id.img_banner);
        imgBack.setOnClickListener(view -> finish());
    }

    /**
     * This is public and re-entrant so the RETRY action can call it again. When
     * Utils.isNetworkUnavailable returns true, an indefinite red snackbar stays up until RETRY
     * re-runs this check. Otherwise ads load and the app list is built from Utils.response.
     */
    public void InternetConnection() {
        if (Utils.isNetworkUnavailable(MoreAppActivity.this)) {
            // Each press of RETRY while the network is still down builds and shows a new snackbar,
            // because the action calls this method again.
            Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE).setAction("RETRY", view -> InternetConnection());
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.snack_light_red));
            snackbar.show();
            snackbar.setActionTextColor(Color.YELLOW);
            // snackbar_text is the Material library's id for the message TextView inside the
            // snackbar; it is turned white to read against the red background.
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
        } else {
            Utils.viewBannerAds(MoreAppActivity.this, lytAdView1, lytAdView2, lytAdView3, imgBanner);
            if (!Utils.is_full_ads_click_time) {
                Utils.viewInterstitialAds(MoreAppActivity.this);
            }
            // The response is parsed only after the network check passes, so the offline path
            // never builds the list.
            viewResponse();
        }
    }

    private void viewResponse() {
        try {
            // The expected input is an object with string fields "code" and "msg". When code is
            // "1", it also carries an "appData" array of objects, each with app_id, app_name,
            // app_icon and app_url. A missing key throws and lands in the catch below.
            JSONObject jsonObjectResponse = new JSONObject(Utils.response);
            String code = jsonObjectResponse.getString("code");
            // msg is required even on success, so a response without "msg" goes to the
            // server-error dialog although its code is "1".
            String msg = jsonObjectResponse.getString("msg");
            if (code.equals("1")) {
                // A new list is built on each parse, replacing any earlier one.
                dataList = new ArrayList<>();
                JSONArray jsonArray = jsonObjectResponse.getJSONArray("appData");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String app_id = jsonArray.getJSONObject(i).getString("app_id");
                    String app_name = jsonArray.getJSONObject(i).getString("app_name");
                    String app_icon = jsonArray.getJSONObject(i).getString("app_icon");
                    String app_url = jsonArray.getJSONObject(i).getString("app_url");
                    // Entries with an empty app_id or app_url are dropped, while empty names or
                    // icons are kept. For example, three entries with one empty app_url produce a
                    // grid of two.
                    if (!app_id.isEmpty() && !app_url.isEmpty()) {
                        AppData appData = new AppData();
                        appData.setApp_id(app_id);
                        appData.setApp_name(app_name);
                        appData.setApp_icon(app_icon);
                        appData.setApp_url(app_url);
                        dataList.add(appData);
                    }
                }
                // Three columns, so seven apps lay out in rows of 3, 3 and 1.
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(MoreAppActivity.this, 3);
                recyclerView.setLayoutManager(mLayoutManager);
                AppDataAdapter appDataAdapter = new AppDataAdapter(MoreAppActivity.this, dataList);
                recyclerView.setAdapter(appDataAdapter);
                // An empty or fully filtered array still attaches the adapter, but the grid is
                // hidden and the not-found text is shown.
                if (dataList != null && dataList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    txtDataNotFound.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    txtDataNotFound.setVisibility(View.VISIBLE);
                }
            } else {
                // For any code other than "1", the server's msg goes to Utils.alert_dialogError,
                // and the grid and not-found text keep their layout visibility.
                Utils.alert_dialogError(MoreAppActivity.this, coordinatorLayout, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON, missing keys and any other exception during list building all end in
            // the generic server-error dialog.
            Utils.alert_dialogServerError(MoreAppActivity.this, coordinatorLayout);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        findViews();
        InternetConnection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
