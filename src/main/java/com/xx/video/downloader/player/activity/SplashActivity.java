/*
 * Startup screen that initializes the ad SDKs, then either forwards a deep link straight to
 * MainActivity or loads remote settings before opening it. The settings are a JSON string held in
 * Utils.response. That string is taken from SharedPreferences when the stored week number or
 * weekday still matches, and is otherwise fetched with a Volley POST. viewResponse copies its
 * fields into static Utils fields that other screens read, records the caching rule the server
 * asked for and saves the response. Offline launches, request errors, parse failures and
 * successful parses all end in startApp, which opens MainActivity after SPLASH_TIME_OUT
 * milliseconds and closes this screen.
 */
package com.xx.video.downloader.player.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.ironsource.mediationsdk.IronSource;
import com.startapp.sdk.adsbase.SDKAdPreferences;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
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

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before MainActivity opens.
     */
    public int SPLASH_TIME_OUT = 1000;
    /**
     * Tag attached to the Volley request when it is added to AppController's queue.
     */
    public String tag_string_req = "string_req";
    public String notice_message = null, click_url = null, btn_name = null;
    /**
     * Package version code, sent as the "token" header and parameter; it stays 1 when the package
     * lookup in onCreate fails.
     */
    public int current_version_code = 1;
    public SharedPreferences myPrefs;
    public SharedPreferences.Editor editor;
    public Uri data = null;
    public String str_url = null;
    /**
     * Name of the SharedPreferences file that holds the cached response and the caching keys
     * "week_no" and "current_day".
     */
    public String MY_PREFS_NAME = "DataDetails";
    /**
     * The str_ values are read back from preferences; current_day is today's weekday name.
     */
    public String str_current_day = null, current_day = null, str_week_no = null;
    /**
     * On the online path, InternetConnection overwrites this with the calendar week before any
     * fetch or save.
     */
    public int week_no = 42;

    private void viewResponse() {
        try {
            // Utils.response must be set before this runs; a null or malformed string throws, and
            // the catch still opens the app.
            JSONObject jObj = new JSONObject(Utils.response);

            // optString returns "" for an absent key, so each non-empty check below leaves the
            // existing Utils default in place when the server omits a field.
            notice_message = jObj.optString("notice_msg");
            btn_name = jObj.optString("btn_name");
            click_url = jObj.optString("click_url");
            Utils.share_app_url = jObj.optString("share_app_url");
            Utils.more_app_url = jObj.optString("more_app_url");
            Utils.is_view_more_apps = jObj.optString("is_view_more_apps");
            Utils.news_headline = jObj.optString("news_headline");

            String ad_type_full = jObj.optString("ad_type_full");
            if (!ad_type_full.isEmpty()) {
                Utils.ad_type_full = ad_type_full;
            }
            String ad_type_banner = jObj.optString("ad_type_banner");
            if (!ad_type_banner.isEmpty()) {
                Utils.ad_type_banner = ad_type_banner;
            }
            String ad_type_native = jObj.optString("ad_type_native");
            if (!ad_type_native.isEmpty()) {
                Utils.ad_type_native = ad_type_native;
            }
            String img_url_interstitial = jObj.optString("img_url_interstitial");
            if (!img_url_interstitial.isEmpty()) {
                Utils.img_url_interstitial = img_url_interstitial;
            }
            String img_url_native = jObj.optString("img_url_native");
            if (!img_url_native.isEmpty()) {
                Utils.img_url_native = img_url_native;
            }
            String img_url_banner = jObj.optString("img_url_banner");
            if (!img_url_banner.isEmpty()) {
                Utils.img_url_banner = img_url_banner;
            }
            String img_url_banner_2 = jObj.optString("img_url_banner_2");
            if (!img_url_banner_2.isEmpty()) {
                Utils.img_url_banner_2 = img_url_banner_2;
            }
            String first_time_view_personal_ads = jObj.optString("first_time_view_personal_ads");
            if (!first_time_view_personal_ads.isEmpty()) {
                // Numeric fields go through parseInt. A non-numeric value throws and falls to the
                // catch, which skips every later field and the preference write. Fields already
                // copied stay set.
                Utils.first_time_view_personal_ads = Integer.parseInt(first_time_view_personal_ads);
            }
            String img_url_interstitial_click = jObj.optString("img_url_interstitial_click");
            if (!img_url_interstitial_click.isEmpty()) {
                Utils.img_url_interstitial_click = img_url_interstitial_click;
            }
            String img_url_native_click = jObj.optString("img_url_native_click");
            if (!img_url_native_click.isEmpty()) {
                Utils.img_url_native_click = img_url_native_click;
            }
            String img_url_banner_click = jObj.optString("img_url_banner_click");
            if (!img_url_banner_click.isEmpty()) {
                Utils.img_url_banner_click = img_url_banner_click;
            }
            String animation_time = jObj.optString("animation_time");
            if (!animation_time.isEmpty()) {
                Utils.animation_time = Integer.parseInt(animation_time);
            }
            String banner_animation_time = jObj.optString("banner_animation_time");
            if (!banner_animation_time.isEmpty()) {
                Utils.banner_animation_time = Integer.parseInt(banner_animation_time);
            }

            String is_change_anim = jObj.optString("is_change_anim");
            if (!is_change_anim.isEmpty()) {
                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // non-empty text sets false.
                Utils.is_change_anim = Boolean.parseBoolean(is_change_anim);
            }
            String open_image_anim = jObj.optString("open_image_anim");
            if (!open_image_anim.isEmpty()) {
                Utils.open_image_anim = Integer.parseInt(open_image_anim);
            }
            String close_image_anim = jObj.optString("close_image_anim");
            if (!close_image_anim.isEmpty()) {
                Utils.close_image_anim = Integer.parseInt(close_image_anim);
            }
            String is_full_ads_click_time = jObj.optString("is_full_ads_click_time");
            // This flag and is_dialog_cancel below can only be switched on here; a response saying
            // "false" or omitting them keeps whatever value Utils already holds.
            if (!is_full_ads_click_time.isEmpty() && is_full_ads_click_time.equals("true")) {
                Utils.is_full_ads_click_time = true;
            }


            String is_dialog_cancel = jObj.optString("is_dialog_cancel");
            if (!is_dialog_cancel.isEmpty() && is_dialog_cancel.equals("true")) {
                Utils.is_dialog_cancel = true;
            }
            String is_rate_dialog_type = jObj.optString("is_rate_dialog_type");
            if (!is_rate_dialog_type.isEmpty()) {
                Utils.is_rate_dialog_type = is_rate_dialog_type;
            }

            String first_view = jObj.optString("first_view");
            if (!first_view.isEmpty()) {
                Utils.first_view = Integer.parseInt(first_view);
            }
            String last_view = jObj.optString("last_view");
            if (!last_view.isEmpty()) {
                Utils.last_view = Integer.parseInt(last_view);
            }

            // The caching rule decides the next launch: "EVERY_WEEK" stores the week number,
            // "EVERY_DAY" stores today's weekday name, and anything else clears both so the next
            // online launch fetches again. Example: with "EVERY_DAY" saved on a Tuesday, a later
            // launch on a Tuesday reuses the stored response, while a launch on Wednesday fetches
            // again.
            editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            String is_call_api = jObj.optString("is_call_api");
            if (!is_call_api.isEmpty() && is_call_api.equals("EVERY_WEEK")) {
                editor.putString("week_no", String.valueOf(week_no));
                editor.putString("current_day", null);
            } else if (!is_call_api.isEmpty() && is_call_api.equals("EVERY_DAY")) {
                editor.putString("current_day", current_day);
                editor.putString("week_no", null);
            } else {
                editor.putString("current_day", null);
                editor.putString("week_no", null);
            }
            // The raw response is saved under every rule, so a cache hit rebuilds the same
            // settings; apply writes in the background without blocking this thread.
            editor.putString("response", Utils.response);
            editor.apply();


            startApp();
        } catch (Exception e) {
            e.printStackTrace();
            startApp();
        }
    }

    public void InternetConnection() {
        if (Utils.isNetworkUnavailable(this)) {
            // Offline launches skip the settings entirely, so the Utils defaults stay in effect.
            startApp();
        } else {
            Calendar now1 = Calendar.getInstance(); //use Calendar.getInstance(TimeZone) to specify time zone
            // Week and day are computed here so that viewResponse saves the current values on
            // either the cached or the fetched path.
            week_no = now1.get(Calendar.WEEK_OF_YEAR);
            // The "EEEE" pattern formats the full weekday name in the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
            current_day = sdf.format(new Date());
            myPrefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            str_current_day = myPrefs.getString("current_day", null);
            str_week_no = myPrefs.getString("week_no", null);
            Utils.response = myPrefs.getString("response", null);
            // The week match is tried before the day match, and either one also needs a non-empty
            // cached response; otherwise getData asks the server.
            if (str_week_no != null && str_week_no.equals(String.valueOf(week_no)) && Utils.response != null && !Utils.response.isEmpty()) {
                viewResponse();
            } else if (str_current_day != null && str_current_day.equals(current_day) && Utils.response != null && !Utils.response.isEmpty()) {
                viewResponse();
            } else {
                getData();
            }
        }
    }

    public void getData() {

        // On success the body is stored in Utils.response before parsing, so viewResponse and the
        // saved copy read the same text; any Volley error goes straight to startApp.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Utils.url, response -> {
            Utils.response = response;
            viewResponse();
        }, error -> startApp()) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // getHeaders and getParams both send the version code; Volley encodes getParams as
                // a form body for this POST.
                params.put("token", String.valueOf(current_version_code));
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", String.valueOf(current_version_code));
                // A missing stored week is sent as "" instead of null.
                params.put("token1", Objects.toString(str_week_no, ""));
                params.put("token2", String.valueOf(week_no));
                params.put("token3", Objects.toString(str_week_no, ""));
                return params;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(Utils.timeout * 1000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy set above starts with a timeout of Utils.timeout seconds and allows
        // three retries. With the default backoff multiplier, Volley doubles the timeout on each
        // retry: a 5-second setting waits 5000, 10000, 20000 and 40000 ms.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The ad SDKs are initialized before any branching, so a deep-link launch gets them too.
        IronSource.init(this, Utils.appKey, IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);

        StartAppSDK.init(this, getResources().getString(R.string.start_app), false);
        StartAppSDK.init(this, getResources().getString(R.string.start_app), new SDKAdPreferences()
                .setAge(30)
                .setGender(SDKAdPreferences.Gender.FEMALE));
        StartAppAd.disableSplash();


        try {
            // versionCode is the integer version of the installed package; if the lookup fails,
            // the catch keeps the default of 1.
            current_version_code = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        Intent appLinkIntent = getIntent();
        data = appLinkIntent.getData();
        // A launch carrying a data URI, such as an opened link, skips the settings fetch and hands
        // the URI text to MainActivity as "str_url".
        str_url = appLinkIntent.getDataString();
        if (str_url != null && !str_url.isEmpty()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("str_url", str_url);
            startActivity(intent);
            // Finishing removes the splash screen, so pressing back in MainActivity does not
            // return here.
            finish();
        } else {

            InternetConnection();
        }
    }

    public void startApp() {
        // The Handler uses the calling thread's looper and posts the launch to run after
        // SPLASH_TIME_OUT milliseconds; finish then closes the splash screen.
        new Handler().postDelayed(() -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }, SPLASH_TIME_OUT);
    }
}
