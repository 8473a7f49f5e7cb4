/*
 * Static helpers shared by the app's screens: they open the store, share and more-apps screens,
 * show error snackbars and a no-internet dialog, request storage permissions, build search and
 * normalised URLs, and drive ad display. Which ads appear is steered by mutable static fields such
 * as ad_type_full, ad_type_banner and the img_url_* values, which viewBannerAds and
 * viewInterstitialAds read to choose StartApp, IronSource or personal image ads. Interstitials are
 * gated by a shared click counter, and a personal banner starts a flip cycle that reschedules
 * itself. openAds and closeAds map a code to a slide animation and, when is_change_anim is set,
 * advance the stored code so that successive calls cycle through the directions. The fields are
 * plain statics with no locking, and the methods touch views, so they belong on the main thread.
 */
package com.xx.video.downloader.player.helpers;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.xx.video.downloader.player.R;
import com.xx.video.downloader.player.activity.MoreAppActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Almost every member is static; only the two-argument slideLeft and slideRight need an instance.
 */
public class Utils {

    public static String response;
    public static int timeout = 120;
    /**
     * Request codes passed to requestPermissions; the activity's onRequestPermissionsResult gets
     * the same number back and uses it to tell which request has returned.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * General Features
     */
    public static String url = "https://videoapi.example/video_downloader_api/videodown.php";
    /**
     * Resolved once, when the class is first loaded, from the external storage root; later changes
     * to that root are not reflected here.
     */
    public static String folder_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/My Download Video";
    /**
     * Resolved once at class load, like folder_path.
     */
    public static String folder_status_path =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";
    public static String folder_saved_status =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/WA Downloaded Status";
    /**
     * Repeats the last segment of folder_path as a separate value, so changing one does not change
     * the other.
     */
    public static String folder_name = "My Download Video";

    /**
     * To show interstitial advertisements
     */
    public static int cnt_click = 0;
    /**
     * viewInterstitialAds shows an ad when cnt_click equals first_view or last_view, and resets
     * the counter to first_view after last_view. With 1 and 6, ads fall on clicks 1, 6, 11, 16 and
     * so on.
     */
    public static int first_view = 1;
    public static int last_view = 6;
    /**
     * Used only when ad_type_full is "Both". It flips on each shown ad: true picks IronSource,
     * false picks StartApp, so the two networks alternate.
     */
    public static boolean is_full = true;

    /**
     * To set the ads type - to show the {@link StartAppAd}, {@link IronSource} ads (or) Both
     */
    public static String ad_type_full = "StartApp";
    /**
     * Read by viewBannerAds. "StartAppCover", "PersonalAds" and "NO" each select a layout, and any
     * other value selects the StartApp banner layout.
     */
    public static String ad_type_banner = "StartAppCover";
    public static String ad_type_native = "StartAppCover";

    /**
     * Replace the {@code appKey} with your {@link IronSource} appKey
     */
    public static String appKey = "YOUR_IRONSOURCE_APP_KEY";

    /**
     * To add animation in ads
     */
    public static int animation_time = 700;
    /**
     * Delay in milliseconds that each banner flip waits before it starts turning.
     */
    public static int banner_animation_time = 1000;
    /**
     * When true, each openAds or closeAds call moves the stored animation code on to the next
     * direction.
     */
    public static boolean is_change_anim = false;

    /**
     * Open codes 5, 10, 15 and 20 map to up, down, left and right, and close codes 1 to 4 map the
     * same way, so the starting values pick the upward slides.
     */
    public static int open_image_anim = 5;
    public static int close_image_anim = 1;

    /**
     * Personal Advertisements
     */
    public static String img_url_interstitial = null;
    public static String img_url_native = null;
    /**
     * A non-empty img_url_banner turns on the personal banner. A non-empty img_url_banner_2 makes
     * each flip swap between the two images.
     */
    public static String img_url_banner = null;
    public static String img_url_banner_2 = null;
    public static int first_time_view_personal_ads = 0;
    /**
     * True means the next flip loads img_url_banner_2; each swap toggles it.
     */
    public static boolean is_banner_change = true;

    public static String img_url_interstitial_click = null;
    public static String img_url_native_click = null;
    /**
     * Target opened when the personal banner is tapped; when it is null or empty, a tap does
     * nothing.
     */
    public static String img_url_banner_click = null;

    /**
     * To show dialog for interstitial ads
     */
    public static boolean is_full_ads_click_time = false;
    /**
     * Decides whether the user can dismiss the "Ads Loading..." dialog with the back key.
     */
    public static boolean is_dialog_cancel = false;

    public static String is_rate_dialog_type = "NO";

    /**
     * Share and more app urls
     */
    public static String share_app_url = null;
    /**
     * Store or web address used by MoreApp when the in-app list is not enabled.
     */
    public static String more_app_url = null;
    /**
     * Held as a string and compared with "true"; any other value, null included, counts as off.
     */
    public static String is_view_more_apps = "false";

    public static String news_headline = null;


    // To view more apps
    public static void MoreApp(Activity activity) {

        // "true" opens the in-app list; anything else sends the user to a store URL.
        if (is_view_more_apps != null && is_view_more_apps.equals("true")) {
            activity.startActivity(new Intent(activity, MoreAppActivity.class));
        } else {
            Uri marketUri;
            if (more_app_url == null || more_app_url.isEmpty()) {
                // Fallback page used when more_app_url is unset or empty.
                marketUri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio");
            } else {
                marketUri = Uri.parse(more_app_url);
            }
            Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            try {
                // No installed app may handle the URI, and the toast replaces the crash that would
                // follow.
                activity.startActivity(rateAppIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "Unable to find market app", Toast.LENGTH_LONG).show();
            }
        }

    }

    // To rate app or Share app with Rating stars
    public static void RateUs(Activity activity) {
        // Default details page, built from this app's package name.
        final Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());

        Uri marketUriFinal;
        // A configured share_app_url takes priority over the package-based page.
        if (share_app_url == null || share_app_url.isEmpty()) {
            marketUriFinal = marketUri;
        } else {
            marketUriFinal = Uri.parse(share_app_url);
        }

        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, marketUriFinal);

        try {
            activity.startActivity(rateAppIntent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Unable to find market app", Toast.LENGTH_SHORT).show();
        }
    }

    // To share this app to your friends
    public static void ShareApp(Activity activity) {
        // The broad catch logs any failure, such as a missing resource, and leaves the share
        // undone.
        try {
            // Starts from the package-based link, which is replaced when share_app_url is set.
            String app_url = activity.getResources().getString(R.string.share_desc) + "\n\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName();
            if (share_app_url != null && !share_app_url.isEmpty()) {
                app_url = activity.getResources().getString(R.string.share_desc) + "\n\n" + share_app_url;
            }
            Intent sendInt = new Intent(Intent.ACTION_SEND);
            sendInt.setType("text/plain");
            sendInt.putExtra(Intent.EXTRA_TEXT, app_url);
            // The chooser asks the user to pick a target each time, not just once.
            activity.startActivity(Intent.createChooser(sendInt, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called at the end of each flip. It only posts a new delayed task and returns, so the
     * repeating cycle does not deepen the call stack.
     */
    public static void repeatBannerFlip(final Activity activity, final ImageView imageView) {
        flipBannerImage(activity, imageView);
    }

    /**
     * Long-duration snackbar with a red background and white text. snackbarCl is the layout the
     * snackbar attaches to.
     */
    public static void alert_dialogError(Activity activity, CoordinatorLayout snackbarCl, String message) {

        Snackbar mSnackBar = Snackbar.make(snackbarCl, message, Snackbar.LENGTH_LONG);
        mSnackBar.getView().setBackgroundColor(activity.getResources().getColor(R.color.snack_light_red));
        mSnackBar.show();

        mSnackBar.setActionTextColor(Color.YELLOW);
        // snackbar_text is the id of the text view inside the snackbar, looked up here to recolour
        // the message.
        TextView mTextView = mSnackBar.getView().findViewById(R.id.snackbar_text);
        mTextView.setTextColor(Color.WHITE);

    }

    public static void alert_dialogServerError(Activity activity, CoordinatorLayout snackbarCl) {

        // LENGTH_INDEFINITE keeps the message on screen until it is dismissed or replaced.
        Snackbar mSnackBar = Snackbar.make(snackbarCl, activity.getResources().getString(R.string.server_error_msg), Snackbar.LENGTH_INDEFINITE);
        mSnackBar.getView().setBackgroundColor(activity.getResources().getColor(R.color.snack_light_red));
        mSnackBar.show();

        mSnackBar.setActionTextColor(Color.YELLOW);
        TextView mTextView = mSnackBar.getView().findViewById(R.id.snackbar_text);
        mTextView.setTextColor(Color.WHITE);

    }

    /**
     * Plain platform dialog, cancelable by back or an outside tap, whose OK button only dismisses
     * it.
     */
    public static void alertdialogInternet(Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle("No Internet connection.");
        builder.setMessage("You have no internet connection");
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton("OK",
                (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();

    }

    // Flips the banner image, swapping between the two banner urls, and schedules the next flip
    public static void flipBannerImage(final Activity activity, final ImageView imageView) {
        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, normally the main thread.
        new Handler()
                .postDelayed(() -> imageView.animate().rotationX(90).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The cycle ends with its activity, so a closed screen is not kept alive.
                        if (activity.isDestroyed()) return;

                        // With no second URL the image is never reloaded, and the flip only
                        // animates the same picture.
                        if (img_url_banner_2 != null && !img_url_banner_2.isEmpty()) {
                            if (is_banner_change) {
                                Glide.with(activity).load(img_url_banner_2).into(imageView);
                                is_banner_change = false;
                            } else {
                                Glide.with(activity).load(img_url_banner).into(imageView);
                                is_banner_change = true;
                            }
                        }

                        // Setting the rotation to -90 makes the second half turn in from the
                        // opposite edge, finishing the flip rather than reversing it.
                        imageView.setVisibility(View.GONE);
                        imageView.setRotationX(-90);

                        imageView.setVisibility(View.VISIBLE);
                        imageView.animate().rotationX(0).setDuration(300).setListener(null);

                        // Each flip schedules the next, so a single call starts a repeating cycle:
                        // wait banner_animation_time (1000 ms), turn edge-on in 300 ms, swap the
                        // image, then turn back in 300 ms, until the activity is destroyed.
                        repeatBannerFlip(activity, imageView);
                    }
                }), banner_animation_time);

    }

    /**
     * Hides all three ad containers; the view* methods call it before revealing exactly one of
     * them.
     */
    public static void hideAdLayouts(LinearLayout adBanner, LinearLayout adRv, LinearLayout personalAdRl) {
        adBanner.setVisibility(View.GONE);
        adRv.setVisibility(View.GONE);
        personalAdRl.setVisibility(View.GONE);
    }

    /**
     * Returns true when the read permission is already granted, or when the device runs below API
     * 23, where runtime permissions do not exist. A false return means a request is under way. Its
     * result arrives later in onRequestPermissionsResult with code 123, so the caller has to retry
     * from there. When the request is made, context must be an Activity, or the cast throws.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // True after an earlier denial that did not choose "don't ask again"; an
                // explanation dialog is shown first, and its positive button makes the request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context),
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    builder.setCancelable(true);
                    builder.setTitle("Permission necessary");
                    builder.setMessage("External storage permission is necessary");
                    builder.setPositiveButton(android.R.string.yes,
                            (dialog, which) -> ActivityCompat
                                    .requestPermissions(((Activity) context), new String[]{
                                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE));
                    androidx.appcompat.app.AlertDialog alert = builder.create();
                    alert.show();

                } else {
                    ActivityCompat
                            .requestPermissions(((Activity) context), new String[]{
                                            Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

                }
                // Returned at once, while the dialog or the system prompt is still waiting for the
                // user.
                return false;
            } else {
                return true;
            }

        } else {
            return true;
        }
    }

    /**
     * Same flow as checkPermission, but for write access and request code 1.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkWritePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    builder.setCancelable(true);
                    builder.setTitle("Permission necessary");
                    builder.setMessage("External storage permission is necessary");
                    builder.setPositiveButton(android.R.string.yes,
                            (dialog, which) -> ActivityCompat
                                    .requestPermissions(((Activity) context), new String[]{
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE));
                    androidx.appcompat.app.AlertDialog alert = builder.create();
                    alert.show();

                } else {
                    ActivityCompat
                            .requestPermissions(((Activity) context), new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Codes 1 to 4 pick slideUpClose, slideDownClose, slideLeftClose and slideRightClose; any
     * other value does nothing. With is_change_anim on, close_image_anim is advanced from the code
     * passed in, giving the order 1, 2, 3, 4, 1.
     */
    public static void closeAds(View v, int anim) {

        if (anim == 1) {
            slideUpClose(v);
            if (is_change_anim) {
                close_image_anim = 2;
            }
        } else if (anim == 2) {
            slideDownClose(v);
            if (is_change_anim) {
                close_image_anim = 3;
            }
        } else if (anim == 3) {
            slideLeftClose(v);
            if (is_change_anim) {
                close_image_anim = 4;
            }
        } else if (anim == 4) {
            slideRightClose(v);
            if (is_change_anim) {
                close_image_anim = 1;
            }
        }
    }

    public static String getGoogleSearchUrl(String query) {
        // Triple spaces collapse first, then double, then the rest become '+'. Example: "a    b"
        // (four spaces) becomes "a+b", while five spaces become "a++b". Other characters that
        // a query cannot hold, such as '&' or '#', are percent-encoded. query must not be null.
        query = Uri.encode(query.trim().replaceAll("   ", " ").replaceAll("  ", " "), " ").replaceAll(" ", "+");
        return "https://google.com/search?q=" + query;
    }

    /**
     * The extension is taken from the URL and looked up in the platform table, so ".../clip.mp4"
     * gives "video/mp4". A missing or unknown extension gives null.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Returns capture group 1 of the first match, or "" when nothing matches. The regex needs at
     * least one group, or group(1) throws. It returns null if group 1 did not take part in the
     * match.
     */
    public static String getRegexBack(String content, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(content);

        if (matcher.find())
            return matcher.group(1);

        return "";
    }

    /**
     * The view is also made non-focusable so it cannot pull the keyboard straight back; the caller
     * must restore focusability before the user can type there again.
     */
    @SuppressLint("WrongConstant")
    public static void hideSoftKeyboard(Context ctx, View view) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        view.setFocusableInTouchMode(false);
        view.setFocusable(false);
    }

    /**
     * Without a banner URL this falls back to the StartApp banner layout. Otherwise it shows only
     * the personal layout, loads the image with Glide, wires the tap to img_url_banner_click and
     * starts the flip cycle.
     */
    public static void showPersonalBannerAds(final Activity activity, LinearLayout adBannerLl, LinearLayout adRv, LinearLayout personalAdRl, ImageView banner) {
        if (img_url_banner == null || img_url_banner.isEmpty()) {
            viewStartAppBanner(adBannerLl, adRv, personalAdRl);
        } else {
            hideAdLayouts(adBannerLl, adRv, personalAdRl);
            personalAdRl.setVisibility(View.VISIBLE);
            Glide.with(activity).load(img_url_banner).into(banner);

            banner.setOnClickListener(v -> {

                if (img_url_banner_click != null && !img_url_banner_click.isEmpty()) {
                    final Uri marketUri = Uri.parse(img_url_banner_click);
                    Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    try {
                        activity.startActivity(rateAppIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, "Unable to find image", Toast.LENGTH_SHORT).show();
                    }
                }

            });

            flipBannerImage(activity, banner);
        }
    }

    /**
     * True when there is no active network or the active one is not connected; callers treat true
     * as offline.
     */
    public static boolean isNetworkUnavailable(Context context) {
        boolean isUnavailable;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        isUnavailable = activeNetwork == null || !activeNetwork.isConnected();

        return isUnavailable;
    }

    /**
     * Codes 5, 10, 15 and 20 pick the up, down, left and right open slides, and other values do
     * nothing. With is_change_anim on, open_image_anim advances 5, 10, 15, 20, 5.
     */
    public static void openAds(View v, int anim) {

        if (anim == 5) {
            slideUpOpen(v);
            if (is_change_anim) {
                open_image_anim = 10;
            }
        } else if (anim == 10) {
            slideDownOpen(v);
            if (is_change_anim) {
                open_image_anim = 15;
            }
        } else if (anim == 15) {
            slideLeftOpen(v);
            if (is_change_anim) {
                open_image_anim = 20;
            }
        } else if (anim == 20) {
            slideRightOpen(v);
            if (is_change_anim) {
                open_image_anim = 5;
            }
        }

    }

    // slide the view down by its own height and hide it
    public static void slideDown(View view) {

        // setFillAfter keeps the translated position once the animation ends. The visibility
        // change below takes effect right away, before the animation plays.
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight());
        animate.setDuration(animation_time);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    /**
     * Moves the view upward from its place by its own height and holds it there, leaving it
     * VISIBLE. getHeight() is 0 before layout, so on an unmeasured view these slides have no
     * distance to move.
     */
    public static void slideDownClose(View view) {

        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                -view.getHeight());
        animate.setDuration(animation_time);
        animate.setFillAfter(true);
        view.startAnimation(animate);

    }

    /**
     * Starts one view-height above and moves down into place.
     */
    public static void slideDownOpen(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                -view.getHeight(),
                0);
        animate.setDuration(animation_time);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Enters from one view-width to the right over a fixed 500 ms, not animation_time.
     */
    public static void slideLeft(View view) {

        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                view.getWidth(),
                0,
                0,
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Moves left by its own width and stays there while still VISIBLE.
     */
    public static void slideLeftClose(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                -view.getWidth(),
                0,
                0);
        animate.setDuration(animation_time);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Starts one view-width to the left and moves into place.
     */
    public static void slideLeftOpen(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                -view.getWidth(),
                0,
                0,
                0);
        animate.setDuration(animation_time);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Exits to the right over a fixed 500 ms; the view is set GONE at once and no longer takes
     * layout space.
     */
    public static void slideRight(View view) {

        TranslateAnimation animate = new TranslateAnimation(
                0,
                view.getWidth(),
                0,
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE, unlike GONE, keeps the view's layout space while it is hidden.
     */
    public static void slideRightClose(View view) {

        TranslateAnimation animate = new TranslateAnimation(
                0,
                view.getWidth(),
                0,
                0);
        animate.setDuration(animation_time);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts one view-width to the right and moves into place.
     */
    public static void slideRightOpen(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                view.getWidth(),
                0,
                0,
                0);
        animate.setDuration(animation_time);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Starts one view-height below and moves up into place, the same motion as slideUpOpen.
     */
    public static void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                view.getHeight(),
                0);
        animate.setDuration(animation_time);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Moves down by its own height and is set INVISIBLE at once.
     */
    public static void slideUpClose(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight());
        animate.setDuration(animation_time);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.INVISIBLE);
    }

    public static void slideUpOpen(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                view.getHeight(),
                0);
        animate.setDuration(animation_time);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    public static String stdUrl(String input) {
        input = input.trim().replaceAll(" ", "");
        if (input.startsWith("http://") || input.startsWith("https://")) {
            return input;
        } else {
            return "http://" + input;
        }
    }

    /**
     * A switch on a String throws on null, so ad_type_banner must be set. Each branch leaves
     * exactly one container visible, except "NO", which hides all three.
     */
    public static void viewBannerAds(final Activity activity, LinearLayout adBannerLl, LinearLayout adRv, LinearLayout personalAdRl, ImageView banner) {

        switch (Utils.ad_type_banner) {
            case "StartAppCover":

                viewStartAppCover(adBannerLl, adRv, personalAdRl);

                break;
            case "PersonalAds":

                showPersonalBannerAds(activity, adBannerLl, adRv, personalAdRl, banner);

                break;
            case "NO":

                hideAdLayouts(adBannerLl, adRv, personalAdRl);

                break;
            default:
                viewStartAppBanner(adBannerLl, adRv, personalAdRl);
                break;
        }
    }

    /**
     * Every call counts as a click, but only counts equal to first_view or last_view show an ad.
     * For example, with 1 and 6, the counter runs 1 (ad), 2, 3, 4, 5, 6 (ad, then reset to 1), 2,
     * and so on.
     */
    public static void viewInterstitialAds(final Activity activity) {

        cnt_click = cnt_click + 1;
        if (cnt_click == first_view || cnt_click == last_view) {

            switch (Utils.ad_type_full) {
                case "StartAppVideo":

                    viewStartVideoAds(activity);

                    break;
                case "IronSource":

                    viewIronSourceAds(activity);

                    break;
                case "Both":

                    if (is_full) {
                        viewIronSourceAds(activity);
                    } else {
                        viewStartAppAds(activity);
                    }

                    is_full = !is_full;
                    break;
                default:
                    viewStartAppAds(activity);
                    break;
            }

            // Resetting to first_view rather than 0 means the count after an ad starts at 2, so
            // the gap between later ads is last_view minus first_view clicks.
            if (cnt_click == last_view) {
                cnt_click = first_view;
            }
        }

    }

    /**
     * Shows a loading dialog, sets a listener and starts loading. On ready it dismisses the dialog
     * and shows the ad; on a load or show failure it dismisses the dialog and falls back to a
     * StartApp interstitial. The listener is set on the IronSource class, so each call replaces
     * the one registered before.
     */
    public static void viewIronSourceAds(final Activity activity) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Ads Loading...");
            progressDialog.setCancelable(is_dialog_cancel);
            try {
                if (!activity.isFinishing()) {
                    progressDialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }

            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    // Invoked when the interstitial ad was loaded successfully.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    IronSource.showInterstitial();
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                    // Invoked when the interstitial ad fails to load.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    viewStartAppAds(activity);
                }

                @Override
                public void onInterstitialAdClicked() {
                    // Invoked when end user clicked on the interstitial ad.
                }

                @Override
                public void onInterstitialAdOpened() {
                    // Invoked when the Interstitial Ad Unit has opened.
                    // This is the impression indication.
                }

                @Override
                public void onInterstitialAdClosed() {
                    // Invoked when the interstitial ad closed.
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    // Invoked when the ad was opened and shown successfully.
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                    // Invoked when Interstitial Ad failed to show.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    viewStartAppAds(activity);
                }
            });

            // The listener is registered before loading so that the ready or failure callback
            // reaches this call's dialog.
            IronSource.loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads a StartApp interstitial and shows it as soon as it arrives; a failed load shows
     * nothing.
     */
    public static void viewStartAppAds(final Activity activity) {

        final StartAppAd startAppAd = new StartAppAd(activity);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                    }

                    @Override
                    public void adDisplayed(Ad ad) {
                    }

                    @Override
                    public void adClicked(Ad ad) {
                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // Failed to receive an ad
            }

        });

    }

    /**
     * The StartApp banner layout shows only adRv.
     */
    public static void viewStartAppBanner(LinearLayout adBannerLl, LinearLayout adRv, LinearLayout personalAdRl) {
        adBannerLl.setVisibility(View.GONE);
        adRv.setVisibility(View.VISIBLE);
        personalAdRl.setVisibility(View.GONE);
    }

    /**
     * The cover layout shows only adBannerLl.
     */
    public static void viewStartAppCover(LinearLayout adBannerLl, LinearLayout adRv, LinearLayout personalAdRl) {
        adBannerLl.setVisibility(View.VISIBLE);
        adRv.setVisibility(View.GONE);
        personalAdRl.setVisibility(View.GONE);
    }

    /**
     * Requests a video ad and shows it once isReady confirms it. A failed load falls back to a
     * regular StartApp interstitial.
     */
    public static void viewStartVideoAds(final Activity activity) {
        final StartAppAd startAppAd = new StartAppAd(activity);
        startAppAd.loadAd(StartAppAd.AdMode.VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                if (startAppAd.isReady()) {
                    // Video loaded.
                    startAppAd.showAd();
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // Failed to receive video ad.
                viewStartAppAds(activity);
            }
        });

    }

    /**
     * Slides the view in from an offset of one toolbar width to its place over 300 ms. With
     * fill-after off, the view ends at its laid-out position.
     */
    public void slideLeft(View view, View toolbar) {

        TranslateAnimation animate;
        if (view.getHeight() == 0) {
            animate = new TranslateAnimation(
                    toolbar.getWidth(),
                    0,
                    0,
                    0);

        } else {
            animate = new TranslateAnimation(
                    toolbar.getWidth(),
                    0,
                    0,
                    0);
        }
        animate.setDuration(300);
        animate.setFillAfter(false);
        view.startAnimation(animate);
    }

    /**
     * An unmeasured view (height 0) gets equal start and end offsets of half the toolbar width, so
     * it does not move; otherwise it slides from its place to one toolbar width right. Either way
     * it is set GONE at once.
     */
    public void slideRight(View view, View toolbar) {

        TranslateAnimation animate;
        if (view.getHeight() == 0) {
            animate = new TranslateAnimation(
                    toolbar.getWidth() / 2,
                    toolbar.getWidth() / 2,
                    0,
                    0);

        } else {
            animate = new TranslateAnimation(
                    0,
                    toolbar.getWidth(),
                    0,
                    0);

        }
        animate.setDuration(300);
        animate.setFillAfter(false);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }
}
