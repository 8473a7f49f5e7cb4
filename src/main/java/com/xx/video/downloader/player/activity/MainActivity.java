/*
 * Runs the app's home screen: taps on eight icons open sharing, rating, more-apps, help, search,
 * the video gallery and two media screens, with full-screen ads placed in between based on click
 * counts. When the activity is created it chooses which native ad slot to show, reads its own
 * version code, forwards any "str_url" extra to SearchingActivity and then checks the network.
 * When the device is online, it shows banners and either reuses a server response cached in
 * SharedPreferences or posts to Utils.url for a new one. viewResponse copies that JSON into static
 * Utils fields, which onClick, the ad methods and the back-press logic read later. The ad methods
 * carry the tapped view along so that viewClickEvents can run its action once the ad finishes or
 * fails.
 */
package com.xx.video.downloader.player.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.startapp.sdk.ads.banner.Cover;
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.xx.video.downloader.player.R;
import com.xx.video.downloader.player.helpers.AppController;
import com.xx.video.downloader.player.helpers.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * True while the personal full-screen image ad is open, so that back closes the ad instead of
     * leaving the screen.
     */
    public boolean is_full_ads_view = false;
    /**
     * The icon whose action must run after the personal full-screen ad is closed with the back
     * key.
     */
    public View selected_view = null;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Tag under which getData queues its Volley request.
     */
    public String tag_string_req = "string_req";
    /**
     * Text from the server's "notice_msg"; when it is non-empty it replaces the built-in message
     * in alertDialogUpdate.
     */
    public String notice_message = null;
    public String click_url = null;
    public String btn_name = null;
    /**
     * Set when the server's app_version is greater than current_version_code, just before the
     * update dialog is shown.
     */
    public boolean is_alert = false;
    /**
     * Stays 1 if the package lookup in onCreate fails; getData sends it as every "token" value.
     */
    public int current_version_code = 1;
    public String str_url = null;
    //---------------------------------------------------------------------------------------------
    public ImageView img_share, img_rate, img_more, img_help, img_search, img_my_video;
    /**
     * imgFullScreenAds inside frmAds shows the personal interstitial image, and imgClose closes it
     * and then runs the pending action.
     */
    public ImageView imgNative, imgBanner, imgClose, imgFullScreenAds, img_wa_videos, img_wa_images;

    /**
     * Native ad containers: _1 is shown for "StartApp", _1_1 for "StartAppCover" and _2 for a
     * loaded personal image.
     */
    public LinearLayout lytNativeAdView_1, lytNativeAdView_1_1, lytNativeAdView_2;
    /**
     * Banner containers passed to Utils.viewBannerAds; they are all hidden while there is no
     * network.
     */
    private LinearLayout lytAdView1, lytAdView2, lytAdView3;
    public FrameLayout frmAds;

    public SharedPreferences myPrefs;
    public SharedPreferences.Editor editor;
    /**
     * Preference file that holds the cached "response" and the "week_no" or "current_day" key that
     * decides whether it is reused.
     */
    public String MY_PREFS_NAME = "DataDetails";
    /**
     * str_ values are the ones read from preferences; current_day is today's full weekday name.
     */
    public String str_current_day = null, current_day = null, str_week_no = null;
    /**
     * Replaced with the real week of the year in InternetConnection before getData or viewResponse
     * reads it.
     */
    public int week_no = 42;

    //---------------------------------------------------------------------------------------------

    //IRON_SOURCE_ADS
    public FrameLayout mBannerParentLayout;
    /**
     * Banner built by createAndloadBanner and inserted at index 0 of mBannerParentLayout.
     */
    public IronSourceBannerLayout mIronSourceBannerLayout;

    //---------------------------------------------------------------------------------------------

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Utils.checkWritePermission(this);

        // Must run before the switch below, which reads the native ad containers that findViews
        // assigns.
        findViews();

        // Reads Utils.ad_type_native as it stands now; viewResponse updates it later, so a new
        // server value takes effect on a later onCreate in the same process. An unlisted value
        // leaves the containers as the layout defines them.
        switch (Utils.ad_type_native) {
            case "NO":
                lytNativeAdView_1.setVisibility(View.GONE);
                lytNativeAdView_1_1.setVisibility(View.GONE);
                lytNativeAdView_2.setVisibility(View.GONE);
                break;
            case "StartApp":
                lytNativeAdView_1.setVisibility(View.VISIBLE);
                lytNativeAdView_1_1.setVisibility(View.GONE);
                lytNativeAdView_2.setVisibility(View.GONE);
                break;
            case "StartAppCover":
                lytNativeAdView_1.setVisibility(View.GONE);
                lytNativeAdView_1_1.setVisibility(View.VISIBLE);
                lytNativeAdView_2.setVisibility(View.GONE);
                break;
            case "PersonalAds":
                personalNativeAds();
                break;
        }

        // Retrieve the version code of current apk
        PackageInfo packageInfo;
        try {
            // Only the version code is needed, so no extra flags are passed.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            current_version_code = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // When a URL arrives with the intent, SearchingActivity opens on top and this screen stays
        // underneath it.
        str_url = getIntent().getStringExtra("str_url");
        if (str_url != null && !str_url.isEmpty()) {
            Intent intent = new Intent(MainActivity.this, SearchingActivity.class);
            intent.putExtra("str_url", str_url);
            startActivity(intent);
        }
        // Runs last so the views are bound and current_version_code is set before getData may use
        // them.
        InternetConnection();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // While the personal ad is open, back only closes it; after Utils.animation_time the
        // pending action runs and the ad state resets.
        if (is_full_ads_view) {
            Utils.closeAds(frmAds, Utils.close_image_anim);
            //-----Handle UI Change After Close Animation-----
            new Handler().postDelayed(() -> {
                viewClickEvents(selected_view);
                is_full_ads_view = false;
                imgFullScreenAds.setVisibility(View.GONE);
            }, Utils.animation_time);
            //-----------------------------------
        } else {
            // "Ad_Dialog" and "Only_Dialog" replace the normal exit with Rating_Dialog, whose exit
            // button finishes the activity.
            if (Utils.is_rate_dialog_type != null && (Utils.is_rate_dialog_type.equals("Ad_Dialog") || Utils.is_rate_dialog_type.equals("Only_Dialog"))) {
                Rating_Dialog();
            } else if (Utils.is_rate_dialog_type != null && Utils.is_rate_dialog_type.equals("NO")) {
                // "NO" leaves right away with no dialog and no StartApp back hook.
                super.onBackPressed();
                finish();
            } else {
                // A null or unrecognised type lets StartApp handle the back press before the
                // default behaviour.
                StartAppAd.onBackPressed(this);
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // For the first N taps, where N is the server's first_time_view_personal_ads, any icon
        // shows the personal full-screen ad; for example, 2 means the first two taps. The counter
        // is static, so it carries across visits to this screen.
        if (Utils.first_time_view_personal_ads > 0) {
            firstTimeViewPersonalFullAds(v);
            Utils.first_time_view_personal_ads--;
        } else if (v == img_share) {
            // When the server enables click-time ads, the tap goes through the counter in
            // viewInterstitialAds; otherwise its action runs directly. Every branch below follows
            // this same pattern.
            if (Utils.is_full_ads_click_time) {
                viewInterstitialAds(v);
            } else {
                Utils.ShareApp(this);
            }
        } else if (v == img_rate) {
            if (Utils.is_full_ads_click_time) {
                viewInterstitialAds(v);
            } else {
                Utils.RateUs(this);
            }
        } else if (v == img_more) {
            if (Utils.is_full_ads_click_time) {
                viewInterstitialAds(v);
            } else {
                Utils.MoreApp(this);
            }
        } else if (v == img_help) {
            if (Utils.is_full_ads_click_time) {
                viewInterstitialAds(v);
            } else {
                startActivity(new Intent(MainActivity.this, HelpActivity.class));
            }
        } else if (v == img_search) {
            if (Utils.is_full_ads_click_time) {
                viewInterstitialAds(v);
            } else {
                startActivity(new Intent(MainActivity.this, SearchingActivity.class));
            }
        } else if (v == img_my_video) {
            if (Utils.is_full_ads_click_time) {
                viewInterstitialAds(v);
            } else {
                startActivity(new Intent(MainActivity.this, VideoGalleryActivity.class));
            }
        } else if (v == img_wa_videos) {
            if (Utils.is_full_ads_click_time) {
                viewInterstitialAds(v);
            } else {
                startActivity(new Intent(MainActivity.this, WAVideoActivity.class));
            }
        } else if (v == img_wa_images) {
            if (Utils.is_full_ads_click_time) {
                viewInterstitialAds(v);
            } else {
                startActivity(new Intent(MainActivity.this, WAImageActivity.class));
            }
        }
    }

    //---------------------------------------------------------------------------------------------

    public void InternetConnection() {
        // Assigned here because the Snackbar and the dialogs later use it as their anchor.
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        // Offline: an indefinite Snackbar whose RETRY button calls this method again, so each tap
        // checks the network anew.
        if (Utils.isNetworkUnavailable(this)) {
            // Snackbar with action
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", view -> InternetConnection());
            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
            snackbar.setActionTextColor(Color.YELLOW);
            // snackbar_text is the Material library's id for the Snackbar's message view.
            TextView textView = snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);

            // No banners are shown offline.
            lytAdView1.setVisibility(View.GONE);
            lytAdView2.setVisibility(View.GONE);
            lytAdView3.setVisibility(View.GONE);
        } else {
            // Online: banners are shown and an interstitial is prepared through Utils before the
            // config is loaded.
            Utils.viewBannerAds(this, lytAdView1, lytAdView2, lytAdView3, imgBanner);
            Utils.viewInterstitialAds(this);

            week_no = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);

            // The "EEEE" pattern gives the full weekday name in the default locale, for example
            // "Monday".
            current_day = new SimpleDateFormat("EEEE").format(new Date());

            //Share Preference
            myPrefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            str_current_day = myPrefs.getString("current_day", null);
            str_week_no = myPrefs.getString("week_no", null);
            // The cached JSON is loaded into Utils.response, where viewResponse reads it.
            Utils.response = myPrefs.getString("response", null);

            // The cached response is reused while its week or day still matches; otherwise, or
            // when nothing is cached, getData asks the server again.
            if (str_week_no != null && str_week_no.equals(String.valueOf(week_no)) && Utils.response != null && !Utils.response.isEmpty()) {
                // For example, a stored "week_no" of "42" while today is in week 42 reuses the
                // cache with no network call.
                viewResponse();
            } else if (str_current_day != null && str_current_day.equals(current_day) && Utils.response != null && !Utils.response.isEmpty()) {
                // A stored weekday equal to today's name also reuses the cache.
                viewResponse();
            } else {
                // With no matching key or no cached text, a new response is requested; getData's
                // callback then calls viewResponse.
                getData();
            }
        }
    }

    /**
     * Binds all views and makes this activity the click listener for the eight icons, so every tap
     * reaches onClick.
     */
    private void findViews() {
        img_share = findViewById(R.id.img_share);
        img_rate = findViewById(R.id.img_rate);
        img_more = findViewById(R.id.img_more);
        img_help = findViewById(R.id.img_help);
        img_search = findViewById(R.id.img_search);
        img_my_video = findViewById(R.id.img_my_video);
        img_wa_videos = findViewById(R.id.img_wa_videos);
        img_wa_images = findViewById(R.id.img_wa_images);

        lytNativeAdView_1 = findViewById(R.id.lyt_native_ad_view_1);
        lytNativeAdView_1_1 = findViewById(R.id.lyt_native_ad_view_1_1);
        lytNativeAdView_2 = findViewById(R.id.lyt_native_ad_view_2);
        imgNative = findViewById(R.id.img_native);

        //--------------------------------------------------------------------------------------------------------

        lytAdView1 = findViewById(R.id.lyt_ad_view_1);
        lytAdView2 = findViewById(R.id.lyt_ad_view_2);
        lytAdView3 = findViewById(R.id.lyt_ad_view_3);
        imgBanner = findViewById(R.id.img_banner);

        frmAds = findViewById(R.id.frm_ads);
        imgClose = findViewById(R.id.img_close);
        imgFullScreenAds = findViewById(R.id.img_full_screen_ads);

        img_share.setOnClickListener(this);
        img_rate.setOnClickListener(this);
        img_more.setOnClickListener(this);
        img_help.setOnClickListener(this);
        img_search.setOnClickListener(this);
        img_my_video.setOnClickListener(this);
        img_wa_videos.setOnClickListener(this);
        img_wa_images.setOnClickListener(this);
    }

    /**
     * Same display as viewPersonalFullAds, but driven by the first-taps counter in onClick instead
     * of the ad type.
     */
    public void firstTimeViewPersonalFullAds(View view) {
        imgFullScreenAds.setVisibility(View.VISIBLE);

        // Only with an image URL does the frame animate open and the view get recorded for
        // back-press handling.
        if (Utils.img_url_interstitial != null && !Utils.img_url_interstitial.isEmpty()) {
            Glide.with(this).load(Utils.img_url_interstitial).into(imgFullScreenAds);
            Utils.openAds(frmAds, Utils.open_image_anim);
            is_full_ads_view = true;
            selected_view = view;
        }

        // Tapping the image opens the server's click URL with ACTION_VIEW; if no app can handle
        // it, a toast is shown instead.
        imgFullScreenAds.setOnClickListener(v -> {
            if (Utils.img_url_interstitial_click != null && !Utils.img_url_interstitial_click.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.img_url_interstitial_click));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Unable to find market app", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The close button starts the close animation and waits for it to finish before running
        // the tapped icon's action and resetting the ad state.
        imgClose.setOnClickListener(v -> {
            Utils.closeAds(frmAds, Utils.close_image_anim);
            //-----Handle UI Change After Close Animation-----
            new Handler().postDelayed(() -> {
                viewClickEvents(view);
                is_full_ads_view = false;
                selected_view = null;
                imgFullScreenAds.setVisibility(View.GONE);
            }, Utils.animation_time);
            //-----------------------------------
        });
    }

    /**
     * Shows the server's native image in lytNativeAdView_2 when a URL is set, or falls back to the
     * StartApp container lytNativeAdView_1.
     */
    private void personalNativeAds() {
        if (Utils.img_url_native != null && !Utils.img_url_native.isEmpty()) {
            lytNativeAdView_1.setVisibility(View.GONE);
            lytNativeAdView_2.setVisibility(View.VISIBLE);
            Glide.with(this).load(Utils.img_url_native).into(imgNative);
            // The click opens img_url_native_click, and a toast covers the case where no app can
            // open it.
            imgNative.setOnClickListener(v -> {
                if (Utils.img_url_native_click != null && !Utils.img_url_native_click.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.img_url_native_click));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "Unable to find market app", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            lytNativeAdView_1.setVisibility(View.VISIBLE);
            lytNativeAdView_2.setVisibility(View.GONE);
        }
    }

    /**
     * Creates an IronSource banner that fills mBannerParentLayout, shows the parent once it loads
     * and switches to Utils.viewBannerAds if loading fails.
     */
    private void createAndloadBanner() {
        lytAdView1.setVisibility(View.VISIBLE);
        this.mIronSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.mBannerParentLayout.addView(this.mIronSourceBannerLayout, 0, layoutParams);

        if (this.mIronSourceBannerLayout != null) {
            this.mIronSourceBannerLayout.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    mBannerParentLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    Utils.viewBannerAds(MainActivity.this, lytAdView1, lytAdView2, lytAdView3, imgBanner);
                }

                @Override
                public void onBannerAdClicked() {
                }

                @Override
                public void onBannerAdScreenPresented() {
                }

                @Override
                public void onBannerAdScreenDismissed() {
                }

                @Override
                public void onBannerAdLeftApplication() {
                }
            });

            IronSource.loadBanner(this.mIronSourceBannerLayout);
        } else {
            Toast.makeText(this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Chooses the message, then shows a dialog with no title whose OK button opens the store link.
     */
    private void alertDialogUpdate() {
        String alertMsg;
        if (notice_message == null || notice_message.isEmpty()) {
            // When no share URL is set, or it points at this package, the text asks for an update;
            // otherwise it asks the user to install the other app.
            if (Utils.share_app_url == null || Utils.share_app_url.isEmpty() || Utils.share_app_url.contains(getPackageName())) {
                alertMsg = "Please Update this App & get the new & more features<br><br>then press <b> OK </b> button after update the New App and enjoying with new APP";
            } else {
                alertMsg = "Please Install the new App because this app can't available on PLAY STORE<br><br>So, press <b> OK </b> button then after download the new app and enjoying with new App<br>";
            }
        } else {
            alertMsg = notice_message;
        }

        // The dialog takes 80% of the screen width; for example, 1080 px gives 864 px.
        double screenWidthPx = getResources().getDisplayMetrics().widthPixels;
        double alertWidth = screenWidthPx * 0.8;

        Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_msg);
        Objects.requireNonNull(dialog.getWindow()).setLayout((int) alertWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps cannot dismiss it, and the OK handler does not dismiss it either,
        // so it is still showing when the user returns.
        dialog.setCancelable(false);
        TextView txt_desc = dialog.findViewById(R.id.txt_desc);
        // Html.fromHtml with a mode flag exists from Android N; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txt_desc.setText(Html.fromHtml(alertMsg, Html.FROM_HTML_MODE_COMPACT));
        } else {
            txt_desc.setText(Html.fromHtml(alertMsg));
        }
        TextView txt_ok = dialog.findViewById(R.id.txt_ok);

        txt_ok.setOnClickListener(v -> {
            // Defaults to the Play Store page for this package and is replaced by share_app_url
            // when the server gives one.
            String storeUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
            if (Utils.share_app_url != null && !Utils.share_app_url.isEmpty())
                storeUrl = Utils.share_app_url;
            Uri uri = Uri.parse(storeUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // coordinatorLayout was set in InternetConnection, which always runs before
                // viewResponse can open this dialog.
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "Unable to find market app", Snackbar.LENGTH_INDEFINITE);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.color_1));
                snackbar.show();
                snackbar.setActionTextColor(Color.YELLOW);
                TextView textView = snackBarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
            }
        });
        dialog.show();
    }

    /**
     * Copies settings from the JSON in Utils.response into fields and Utils, may show the update
     * dialog, and re-saves the response to preferences according to "is_call_api".
     */
    private void viewResponse() {
        try {
            // Invalid JSON, or a non-numeric count in a parseInt with no local catch, jumps to the
            // outer catch; the remaining fields and the cache write are then skipped.
            JSONObject obj = new JSONObject(Utils.response);

            // optString gives "" for a missing key, so these first six fields become empty
            // strings; the later fields keep their old values when the key is empty.
            notice_message = obj.optString("notice_msg");
            btn_name = obj.optString("btn_name");
            click_url = obj.optString("click_url");

            Utils.share_app_url = obj.optString("share_app_url");
            Utils.more_app_url = obj.optString("more_app_url");
            Utils.is_view_more_apps = obj.optString("is_view_more_apps");

            Utils.news_headline = obj.optString("news_headline");

            String ad_type_full = obj.optString("ad_type_full");
            if (!ad_type_full.isEmpty()) Utils.ad_type_full = ad_type_full;

            String ad_type_banner = obj.optString("ad_type_banner");
            if (!ad_type_banner.isEmpty()) Utils.ad_type_banner = ad_type_banner;

            String ad_type_native = obj.optString("ad_type_native");
            if (!ad_type_native.isEmpty()) Utils.ad_type_native = ad_type_native;

            String is_full_ads_click_time = obj.optString("is_full_ads_click_time");
            // Only the exact text "true" turns this on; nothing here turns it off again.
            if (is_full_ads_click_time != null && !is_full_ads_click_time.isEmpty() && is_full_ads_click_time.equals("true"))
                Utils.is_full_ads_click_time = true;

            String is_dialog_cancel = obj.optString("is_dialog_cancel");
            if (is_dialog_cancel != null && !is_dialog_cancel.isEmpty() && is_dialog_cancel.equals("true"))
                Utils.is_dialog_cancel = true;

            String img_url_interstitial = obj.optString("img_url_interstitial");
            if (!img_url_interstitial.isEmpty()) Utils.img_url_interstitial = img_url_interstitial;

            String img_url_native = obj.optString("img_url_native");
            if (!img_url_native.isEmpty()) Utils.img_url_native = img_url_native;

            String img_url_banner = obj.optString("img_url_banner");
            if (!img_url_banner.isEmpty()) Utils.img_url_banner = img_url_banner;

            // Number of first taps that show the personal full-screen ad; see onClick.
            String first_time_view_personal_ads = obj.optString("first_time_view_personal_ads");
            if (!first_time_view_personal_ads.isEmpty()) {
                Utils.first_time_view_personal_ads = Integer.parseInt(first_time_view_personal_ads);
            }

            String img_url_interstitial_click = obj.optString("img_url_interstitial_click");
            if (!img_url_interstitial_click.isEmpty()) Utils.img_url_interstitial_click = img_url_interstitial_click;

            String img_url_native_click = obj.optString("img_url_native_click");
            if (!img_url_native_click.isEmpty()) Utils.img_url_native_click = img_url_native_click;

            String img_url_banner_click = obj.optString("img_url_banner_click");
            if (!img_url_banner_click.isEmpty()) Utils.img_url_banner_click = img_url_banner_click;

            String is_rate_dialog_type = obj.optString("is_rate_dialog_type");
            if (!is_rate_dialog_type.isEmpty()) Utils.is_rate_dialog_type = is_rate_dialog_type;

            // For example, "5" from the server with a current_version_code of 3 shows the update
            // dialog; a non-numeric value is logged and ignored.
            String app_version = obj.optString("app_version");
            if (!app_version.isEmpty()) {
                try {
                    if (Integer.parseInt(app_version) > current_version_code) {
                        is_alert = true;
                        alertDialogUpdate();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            String first_view = obj.optString("first_view");
            // first_view and last_view are the click counts at which viewInterstitialAds shows an
            // ad.
            if (!first_view.isEmpty()) Utils.first_view = Integer.parseInt(first_view);

            String last_view = obj.optString("last_view");
            if (!last_view.isEmpty()) Utils.last_view = Integer.parseInt(last_view);

            editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();

            // How often the API gets called again
            String is_call_api = obj.optString("is_call_api");
            // "EVERY_WEEK" keeps only the week number, so the cache is reused until the week
            // changes; "EVERY_DAY" keeps only the weekday.
            if (!is_call_api.isEmpty() && is_call_api.equals("EVERY_WEEK")) {
                editor.putString("week_no", String.valueOf(week_no));
                editor.putString("current_day", null);
            } else if (!is_call_api.isEmpty() && is_call_api.equals("EVERY_DAY")) {
                editor.putString("current_day", current_day);
                editor.putString("week_no", null);
            } else {
                // Any other value, including a missing one, clears both keys, so the next
                // InternetConnection fetches the data again.
                editor.putString("current_day", null);
                editor.putString("week_no", null);
            }
            // The response is saved in every case, but InternetConnection reuses it only while a
            // matching week or day key exists.
            editor.putString("response", Utils.response);
            editor.apply();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    //---------------------------------------------------------------------------------------------

    private void viewIronSourceAds(View view) {
        // Shows a progress dialog, loads an IronSource interstitial and shows it when it is ready;
        // if loading or showing fails, it moves on to viewStartAppAds.
        try {
            ProgressDialog dialog = new ProgressDialog(MainActivity.this);
            dialog.setMessage("Ad Loading...");
            // Whether the user can cancel the loading dialog comes from the server's
            // "is_dialog_cancel".
            dialog.setCancelable(Utils.is_dialog_cancel);

            try {
                // Skips showing the dialog while the activity is finishing, and catches the
                // window-token error a dead window would raise.
                if (!isFinishing())
                    dialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }

            // Each call installs a new listener that captures this call's view and dialog.
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    if (dialog.isShowing()) dialog.dismiss();
                    IronSource.showInterstitial();
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                    if (dialog.isShowing()) dialog.dismiss();
                    viewStartAppAds(view);
                }

                @Override
                public void onInterstitialAdOpened() {

                }

                @Override
                public void onInterstitialAdClosed() {
                    // The tapped icon's action runs only after the user closes the ad.
                    viewClickEvents(view);
                }

                @Override
                public void onInterstitialAdShowSucceeded() {

                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                    if (dialog.isShowing()) dialog.dismiss();
                    viewStartAppAds(view);
                }

                @Override
                public void onInterstitialAdClicked() {

                }
            });
            // Loading starts after the listener is set, so the ready or failed callback reaches
            // it.
            IronSource.loadInterstitial();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the real action for the tapped icon; a null or unmatched view does nothing.
     */
    public void viewClickEvents(View view) {
        if (view == img_share) {
            Utils.ShareApp(this);
        } else if (view == img_rate) {
            Utils.RateUs(this);
        } else if (view == img_more) {
            Utils.MoreApp(this);
        } else if (view == img_help) {
            startActivity(new Intent(MainActivity.this, HelpActivity.class));
        } else if (view == img_search) {
            startActivity(new Intent(MainActivity.this, SearchingActivity.class));
        } else if (view == img_my_video) {
            startActivity(new Intent(MainActivity.this, VideoGalleryActivity.class));
        } else if (view == img_wa_videos) {
            startActivity(new Intent(MainActivity.this, WAVideoActivity.class));
        } else if (view == img_wa_images) {
            startActivity(new Intent(MainActivity.this, WAImageActivity.class));
        }
    }

    public void viewInterstitialAds(View view) {
        // Counts ad-eligible taps in a static counter that is shared across the app.
        Utils.cnt_click = Utils.cnt_click + 1;
        // Example with first_view 3 and last_view 6: taps 1 and 2 act directly, tap 3 shows an ad,
        // taps 4 and 5 act directly, and tap 6 shows an ad and resets the count to 3, so later ads
        // come every third tap.
        if (Utils.cnt_click == Utils.first_view || Utils.cnt_click == Utils.last_view) {
            switch (Utils.ad_type_full) {
                case "IronSource":
                    viewIronSourceAds(view);
                    break;
                case "PersonalAds":
                    viewPersonalFullAds(view);
                    break;
                // Utils.is_full flips after each ad, so IronSource and StartApp take turns.
                case "Both":
                    // Alternate between IronSource and StartApp
                    if (Utils.is_full) {
                        viewIronSourceAds(view);
                    } else {
                        viewStartAppAds(view);
                    }
                    Utils.is_full = !Utils.is_full;
                    break;
                // "StartApp" and any unlisted type use StartApp.
                default:
                    viewStartAppAds(view);
                    break;
            }
            if (Utils.cnt_click == Utils.last_view) {
                // Resetting to first_view rather than 0 keeps the gap between ads at last_view
                // minus first_view taps.
                Utils.cnt_click = Utils.first_view;
            }
        } else {
            // Taps that are not ad taps run their action straight away.
            viewClickEvents(view);
        }
    }

    /**
     * Opens the server's interstitial image inside frmAds; the tapped action runs after imgClose,
     * or after back through selected_view.
     */
    public void viewPersonalFullAds(View view) {
        imgFullScreenAds.setVisibility(View.VISIBLE);

        if (Utils.img_url_interstitial != null && !Utils.img_url_interstitial.isEmpty()) {
            Glide.with(this).load(Utils.img_url_interstitial).into(imgFullScreenAds);
            Utils.openAds(frmAds, Utils.open_image_anim);
            is_full_ads_view = true;
            selected_view = view;
        }

        imgFullScreenAds.setOnClickListener(v -> {
            if (Utils.img_url_interstitial_click != null && !Utils.img_url_interstitial_click.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.img_url_interstitial_click));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Unable to find market app", Toast.LENGTH_SHORT).show();
                }
            }
        });

        imgClose.setOnClickListener(v -> {
            Utils.closeAds(frmAds, Utils.close_image_anim);
            //-----Handle UI Change After Close Animation-----
            new Handler().postDelayed(() -> {
                viewClickEvents(view);
                is_full_ads_view = false;
                selected_view = null;
                imgFullScreenAds.setVisibility(View.GONE);
            }, Utils.animation_time);
            //-----------------------------------
        });
    }

    /**
     * A new StartApp ad is loaded and shown for each call; the tapped action runs when the ad is
     * hidden, cannot be displayed or fails to load.
     */
    public void viewStartAppAds(View view) {
        StartAppAd startAppAd = new StartAppAd(this);

        startAppAd.loadAd(new AdEventListener() {
            // Displays the ad when it's loaded and ready to be displayed.
            @Override
            public void onReceiveAd(Ad ad) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adNotDisplayed(Ad ad) {
                        viewClickEvents(view);
                    }

                    @Override
                    public void adHidden(Ad ad) {
                        viewClickEvents(view);
                    }

                    @Override
                    public void adDisplayed(Ad ad) {

                    }

                    @Override
                    public void adClicked(Ad ad) {

                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                viewClickEvents(view);
            }
        });
    }

    /**
     * Posts to Utils.url; on success the raw text goes into Utils.response and is parsed and
     * cached by viewResponse, and on error Utils shows its server-error dialog.
     */
    public void getData() {
        StringRequest strReq = new StringRequest(Request.Method.POST, Utils.url, response -> {
            Utils.response = response;
            viewResponse();
        }, error -> Utils.alert_dialogServerError(MainActivity.this, coordinatorLayout)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // The version code is sent both as a header and as a form field named "token".
                params.put("token", String.valueOf(current_version_code));
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", String.valueOf(current_version_code));
                // token1 and token3 carry the cached week number, or "" when none is stored;
                // token2 carries the current week.
                params.put("token1", Objects.toString(str_week_no, ""));
                params.put("token2", String.valueOf(week_no));
                params.put("token3", Objects.toString(str_week_no, ""));
                return params;
            }
        };
        // Utils.timeout is in seconds; for example, 10 gives a 10000 ms timeout, with 3 retries at
        // the default backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(Utils.timeout * 1000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued through the app-wide AppController under tag_string_req.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    //---------------------------------------------------------------------------------------------
    private void Rating_Dialog() {
        // Exit dialog at 95% of the screen width; back or an outside tap dismisses it and keeps
        // the user on this screen.
        double screenWidthPx = getResources().getDisplayMetrics().widthPixels;
        double alertWidth = screenWidthPx * 0.95;

        Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_rate_dialog);
        Objects.requireNonNull(dialog.getWindow()).setLayout((int) alertWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        Mrec startMrec = dialog.findViewById(R.id.startMrec);
        Cover startAppCover = dialog.findViewById(R.id.startAppCover);
        ImageView imgNative = dialog.findViewById(R.id.img_native);

        // Only "Ad_Dialog" shows an ad, picked by ad_type_native with the StartApp cover as the
        // default; "Only_Dialog" hides all three.
        if (Utils.is_rate_dialog_type.equals("Ad_Dialog")) {
            switch (Utils.ad_type_native) {
                case "StartApp":
                    startMrec.setVisibility(View.VISIBLE);
                    startAppCover.setVisibility(View.GONE);
                    imgNative.setVisibility(View.GONE);
                    break;
                case "StartAppCover":
                    startMrec.setVisibility(View.GONE);
                    startAppCover.setVisibility(View.VISIBLE);
                    imgNative.setVisibility(View.GONE);
                    break;
                case "PersonalAds":
                    // Calls the two-argument overload below, which works on the dialog's views,
                    // not the home screen's.
                    this.personalNativeAds(startMrec, imgNative);
                    break;
                default:
                    startMrec.setVisibility(View.GONE);
                    startAppCover.setVisibility(View.VISIBLE);
                    imgNative.setVisibility(View.GONE);
                    break;
            }
        } else {
            startMrec.setVisibility(View.GONE);
            startAppCover.setVisibility(View.GONE);
            imgNative.setVisibility(View.GONE);
        }

        ImageView img_exit = dialog.findViewById(R.id.img_exit);
        // Clears the in-memory response before closing; the copy in preferences stays, so
        // InternetConnection can reuse it next time.
        img_exit.setOnClickListener(v -> {
            Utils.response = null;
            finish();
        });

        ImageView img_share = dialog.findViewById(R.id.img_share);
        img_share.setOnClickListener(v -> Utils.ShareApp(MainActivity.this));

        ImageView img_rate = dialog.findViewById(R.id.img_rate);
        img_rate.setOnClickListener(v -> Utils.RateUs(MainActivity.this));
        dialog.show();
    }

    /**
     * Shows the personal native image inside the rating dialog when a URL is set, or the StartApp
     * Mrec otherwise; the cover view is not changed here.
     */
    private void personalNativeAds(Mrec startMrec, ImageView imgNative) {
        if (Utils.img_url_native != null && !Utils.img_url_native.isEmpty()) {
            startMrec.setVisibility(View.GONE);
            imgNative.setVisibility(View.VISIBLE);
            Glide.with(this).load(Utils.img_url_native).into(imgNative);
            // The click opens img_url_native_click, and a toast covers the case where no app can
            // open it.
            imgNative.setOnClickListener(v -> {
                if (Utils.img_url_native_click != null && !Utils.img_url_native_click.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.img_url_native_click));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "Unable to find market app", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            startMrec.setVisibility(View.VISIBLE);
            imgNative.setVisibility(View.GONE);
        }
    }

}
