/*
 * Displays a swipeable gallery of image paths passed in the launching Intent, opening at a given
 * index. onCreate inflates the layout, binds the views and runs the ad check. It then reads the
 * extras "position" (sent as a decimal string) and "image_path" (a string list), hands the list to
 * ImageGalleryPagerAdapter and jumps to the start page. A page-change listener keeps
 * current_position in step with swipes. The back image and the action-bar home item both close the
 * screen.
 */
package com.xx.video.downloader.player.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.xx.video.downloader.player.R;
import com.xx.video.downloader.player.adapters.ImageGalleryPagerAdapter;
import com.xx.video.downloader.player.helpers.Utils;

import java.util.ArrayList;
import java.util.Objects;

public class ImageGalleryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The Intent's list replaces this in onCreate, so the empty starting list only remains when
     * there is no Intent.
     */
    public ArrayList<String> image_path = new ArrayList<String>();
    /**
     * Index of the page on screen. It starts from the "position" extra and is updated on every
     * page selection.
     */
    public int current_position = 0;
    public ImageGalleryPagerAdapter myCustomPagerAdapter;
    private ImageView imgBack;
    private ViewPager viewPager;
    public ImageView imgBanner;
    private LinearLayout lytAdView1, lytAdView2, lytAdView3;

    /**
     * This uses the same branching as the other screens. A true result from
     * Utils.isNetworkUnavailable hides the ad containers. Otherwise banners load, followed by an
     * interstitial unless Utils.is_full_ads_click_time is set.
     */
    private void InternetConnection() {
        if (Utils.isNetworkUnavailable(ImageGalleryActivity.this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            lytAdView1.setVisibility(View.GONE);
            lytAdView2.setVisibility(View.GONE);
            lytAdView3.setVisibility(View.GONE);
        } else {
            Utils.viewBannerAds(this, lytAdView1, lytAdView2, lytAdView3, imgBanner);
            if (!Utils.is_full_ads_click_time) {
                Utils.viewInterstitialAds(ImageGalleryActivity.this);
            }
        }
    }

    private void findViews() {
        imgBack = findViewById(R.id.img_back);
        viewPager = findViewById(R.id.viewPager);
        lytAdView1 = findViewById(R.id.lyt_ad_view_1);
        lytAdView2 = findViewById(R.id.lyt_ad_view_2);
        lytAdView3 = findViewById(R.id.lyt_ad_view_3);
        imgBanner = findViewById(R.id.img_banner);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back image is the only view registered with this listener, so clicks from any other
        // view do nothing.
        if (v == imgBack) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        findViews();
        InternetConnection();
        if (getIntent() != null) {
            // The position arrives as a String, so it is parsed here; for example "2" opens the
            // third image. A missing extra makes requireNonNull throw NullPointerException, and
            // non-numeric text makes parseInt throw NumberFormatException.
            current_position = Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("position")));
            image_path = getIntent().getStringArrayListExtra("image_path");
            myCustomPagerAdapter = new ImageGalleryPagerAdapter(ImageGalleryActivity.this, image_path);
            viewPager.setAdapter(myCustomPagerAdapter);
            // This comes after setAdapter because the pager can only move to an index once it has
            // pages to move between.
            viewPager.setCurrentItem(current_position);
            viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Tracks swipes so current_position always names the image currently shown,
                    // not just the one the screen opened on.
                    current_position = position;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action-bar home/up button; it closes the screen the same way
        // the back image does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
