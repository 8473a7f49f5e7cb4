/*
 * Shows a screen with two swipeable tabs, labelled with the status and saved strings, where each
 * page is a Video_SubFragment created with its tab label as the "text" argument. onCreate finds
 * the header and ad views, runs InternetConnection, and then connects ViewPagerAdapterStatus to
 * the pager and the SmartTabLayout. As the pager creates, restores and destroys pages, the adapter
 * keeps mPageReferenceMapStatus in step with it. Both the page-change listener and the one-shot
 * runnable posted 200 ms after creation look up the current page through getFragment_Status and
 * call updateViewStatus with that page's label. The loading dialog opened in onCreate closes when
 * the runnable finishes or when onDestroy runs.
 */
package com.xx.video.downloader.player.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.xx.video.downloader.player.R;
import com.xx.video.downloader.player.fragments.Video_SubFragment;
import com.xx.video.downloader.player.helpers.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WAVideoActivity extends AppCompatActivity {
    public ViewPagerAdapterStatus mAdapterStatus;
    public ArrayList<String> mArrStringStatus;
    public Handler mHandler;
    public LinearLayout lytAdView1;
    public LinearLayout lytAdView2;
    public LinearLayout lytAdView3;
    public ImageView imgBack;
    public ImageView imgTitle;
    public ImageView imgBanner;
    public ProgressDialog mProgressDialog;
    public Runnable mRunnable;
    public ViewPager mViewPagerStatus;
    /**
     * Maps each position to the fragment the pager currently holds there. The adapter fills and
     * prunes the map, and getFragment_Status is its only reader here.
     */
    public HashMap<Integer, Video_SubFragment> mPageReferenceMapStatus;
    public SmartTabLayout viewTabStatus;

    /**
     * The ad views are hidden and a toast is shown when Utils reports no network. Banners load
     * whenever the network is up, and the interstitial is also requested only when
     * Utils.is_full_ads_click_time is false.
     */
    private void InternetConnection() {
        if (Utils.isNetworkUnavailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            this.lytAdView1.setVisibility(View.GONE);
            this.lytAdView2.setVisibility(View.GONE);
            this.lytAdView3.setVisibility(View.GONE);
        } else if (!Utils.is_full_ads_click_time) {
            Utils.viewBannerAds(this, this.lytAdView1, this.lytAdView2,this.lytAdView3, this.imgBanner);
            Utils.viewInterstitialAds(this);
        } else {
            Utils.viewBannerAds(this, this.lytAdView1, this.lytAdView2,this.lytAdView3, this.imgBanner);
        }
    }

    /**
     * Yields null if the adapter has not stored a fragment for this position or has already
     * removed it.
     */
    public Video_SubFragment getFragment_Status(int i) {
        return this.mPageReferenceMapStatus.get(i);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_tab);
        // The builder enables no detections, so this call clears any VM-level StrictMode checks
        // set earlier in the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(v -> finish());
        imgTitle = findViewById(R.id.img_title);
        imgTitle.setImageDrawable(getResources().getDrawable(R.drawable.whats_video_headertext));
        lytAdView1 = findViewById(R.id.lyt_ad_view_1);
        lytAdView2 = findViewById(R.id.lyt_ad_view_2);
        lytAdView3 = findViewById(R.id.lyt_ad_view_3);
        imgBanner = findViewById(R.id.img_banner);
        // Must follow the lookups of the three containers and imgBanner, because
        // InternetConnection uses those fields.
        InternetConnection();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        viewTabStatus = findViewById(R.id.view_tab_status);
        mViewPagerStatus = findViewById(R.id.viewpager_status);
        mArrStringStatus = new ArrayList<>();
        // The list order becomes the tab order, with position 0 as status and position 1 as saved.
        // The adapter uses these same strings for titles and fragment arguments.
        mArrStringStatus.add(getResources().getString(R.string.status));
        mArrStringStatus.add(getResources().getString(R.string.saved));
        // This map is created before the adapter because the adapter's page callbacks put entries
        // into it.
        mPageReferenceMapStatus = new HashMap<>();
        mAdapterStatus = new ViewPagerAdapterStatus(getSupportFragmentManager(), mArrStringStatus);
        mViewPagerStatus.setAdapter(mAdapterStatus);
        mViewPagerStatus.setCurrentItem(0);
        viewTabStatus.setViewPager(mViewPagerStatus);
        mViewPagerStatus.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting tab 0 sends the status label and tab 1 the saved label to the fragment
                // now on screen.
                String key = mArrStringStatus.get(position);
                getFragment_Status(mViewPagerStatus.getCurrentItem()).updateViewStatus(key);
            }
        });
        mHandler = new Handler();
        mProgressDialog.show();
        // Refresh the first page once its fragment has been created
        mRunnable = () -> {
            String key = mArrStringStatus.get(mViewPagerStatus.getCurrentItem());
            getFragment_Status(mViewPagerStatus.getCurrentItem()).updateViewStatus(key);
            mProgressDialog.dismiss();
        };
        // After 200 ms the runnable reads whichever item is current at that moment, not the
        // initial 0, then dismisses the dialog shown just before.
        mHandler.postDelayed(mRunnable, 200);
    }

    @Override
    public void onDestroy() {
        // Leaving within the 200 ms drops the pending refresh and its dialog with the screen.
        mHandler.removeCallbacks(mRunnable);
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * An inner class so its callbacks can reach WAVideoActivity's page map. getCount and
     * getPageTitle both come from the shared label list, so the list decides the number of pages.
     */
    public class ViewPagerAdapterStatus extends FragmentStatePagerAdapter {
        public List<String> mList;

        public ViewPagerAdapterStatus(FragmentManager fragmentManager, List<String> list) {
            super(fragmentManager);
            this.mList = list;
        }

        public CharSequence getPageTitle(int i) {
            return this.mList.get(i);
        }

        /**
         * Each fragment's tag is its position, so pages stay put on notifyDataSetChanged. A
         * negative tag yields POSITION_NONE, and the page is dropped and rebuilt.
         */
        public int getItemPosition(@NotNull Object obj) {
            int tags = ((Video_SubFragment) obj).getTags();
            return tags >= 0 ? tags : POSITION_NONE;
        }

        @NotNull
        public Fragment getItem(int i) {

            // A new fragment is built on each call, with its position recorded as its tag and
            // stored in the activity's map.
            Video_SubFragment fragment = new Video_SubFragment();
            Bundle bundle = new Bundle();
            bundle.putString("text", this.mList.get(i));
            fragment.setArguments(bundle);
            // getItemPosition returns this tag, so a page built at position 0 keeps reporting
            // position 0.
            fragment.setTags(i);
            WAVideoActivity.this.mPageReferenceMapStatus.put(i, fragment);
            return fragment;
        }

        /**
         * Fragments restored with the activity come back here without getItem, so the map takes
         * every page that is shown.
         */
        @NotNull
        public Object instantiateItem(@NotNull ViewGroup viewGroup, int i) {
            Video_SubFragment fragment = (Video_SubFragment) super.instantiateItem(viewGroup, i);
            // Restored fragments reach the map here, since the pager reuses them without calling
            // getItem.
            WAVideoActivity.this.mPageReferenceMapStatus.put(i, fragment);
            return fragment;
        }

        public int getCount() {
            return this.mList.size();
        }

        public void destroyItem(@NotNull ViewGroup viewGroup, int i, @NotNull Object obj) {
            super.destroyItem(viewGroup, i, obj);
            // Removes the entry so the listener and runnable cannot reach a page the pager has let
            // go; getFragment_Status then returns null for that position.
            WAVideoActivity.this.mPageReferenceMapStatus.remove(i);
        }
    }
}
