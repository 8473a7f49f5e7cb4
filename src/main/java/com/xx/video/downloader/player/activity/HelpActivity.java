/*
 * Shows a help screen with a back arrow, plus three ad containers that are either hidden or filled
 * with banner ads depending on the network check in Utils. onCreate inflates the layout, binds the
 * views in findViews and then runs InternetConnection. That order matters because the ad step
 * reads the bound fields.
 */
package com.xx.video.downloader.player.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.xx.video.downloader.player.R;
import com.xx.video.downloader.player.helpers.Utils;

public class HelpActivity extends AppCompatActivity {

    public CoordinatorLayout coordinatorLayout;
    public ImageView imgBack, imgBanner;
    private LinearLayout lytAdView1, lytAdView2, lytAdView3;

    /**
     * Ad display depends on Utils.isNetworkUnavailable. When it returns true, a toast is shown and
     * all three ad containers are hidden. Otherwise banner ads load, and an interstitial is shown
     * only while Utils.is_full_ads_click_time is false.
     */
    private void InternetConnection() {
        if (Utils.isNetworkUnavailable(HelpActivity.this)) {
            Toast.makeText(HelpActivity.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            lytAdView1.setVisibility(View.GONE);
            lytAdView2.setVisibility(View.GONE);
            lytAdView3.setVisibility(View.GONE);
        } else {
            Utils.viewBannerAds(HelpActivity.this, lytAdView1, lytAdView2, lytAdView3, imgBanner);
            if (!Utils.is_full_ads_click_time) {
                Utils.viewInterstitialAds(HelpActivity.this);
            }
        }
    }

    private void findViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        imgBack = findViewById(R.id.img_back);
        lytAdView1 = findViewById(R.id.lyt_ad_view_1);
        lytAdView2 = findViewById(R.id.lyt_ad_view_2);
        lytAdView3 = findViewById(R.id.lyt_ad_view_3);
        imgBanner = findViewById(R.id.img_banner);
        // The back arrow ends this activity with finish(), returning to whatever screen is below
        // it in the task.
        imgBack.setOnClickListener(view -> finish());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // findViews must run before InternetConnection, which reads lytAdView1 to lytAdView3 and
        // imgBanner and would hit null fields otherwise.
        findViews();
        InternetConnection();
    }
}
