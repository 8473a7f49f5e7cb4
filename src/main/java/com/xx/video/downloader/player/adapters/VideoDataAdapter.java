/*
 * Lists video files in a RecyclerView, showing each file's name and a Glide thumbnail, and sends a
 * tap either straight to PlayerActivity or through an interstitial ad first. Each row's popup menu
 * offers share, save-to-folder or delete, and the category string given at construction decides
 * which of these appear. On the ad path, playWithAds counts taps in static Utils state and, on
 * configured counts, loads an IronSource or StartApp interstitial. IronSource load or show
 * failures fall back to StartApp, and StartApp's load-failure, hidden and not-displayed callbacks
 * each call startPlayer. videoPaths drives the rows and shrinks on deletion, while videoPathList
 * is the list handed to the player.
 */
package com.xx.video.downloader.player.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.xx.video.downloader.player.R;
import com.xx.video.downloader.player.activity.PlayerActivity;
import com.xx.video.downloader.player.helpers.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VideoDataAdapter extends RecyclerView.Adapter<VideoDataAdapter.ViewHolder> {
    /**
     * Compared against "Status" and "Favorite" to pick the menu actions; null, empty or any other
     * value gets share and delete.
     */
    public String category;
    public Activity activity;
    /**
     * Sent whole to PlayerActivity, with the tapped position as the index into it.
     */
    public ArrayList<String> videoPathList;
    /**
     * Backs the row count, names, thumbnails and file operations; deleteVideo removes entries from
     * this same list object, so the caller's list shrinks too.
     */
    public List<String> videoPaths;

    public VideoDataAdapter(Activity activity, List<String> videoPaths, ArrayList<String> videoPathList, String category) {
        this.videoPaths = videoPaths;
        this.activity = activity;
        this.videoPathList = videoPathList;
        this.category = category;
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.row_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @SuppressLint({"UseCompatLoadingForDrawables", "NonConstantResourceId"})
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The name is the text after the last '/', e.g. "/sdcard/Movies/a.mp4" shows "a.mp4"; with
        // no slash lastIndexOf gives -1 and the whole path shows.
        viewHolder.fileNameText.setText(videoPaths.get(position).substring(videoPaths.get(position).lastIndexOf("/") + 1));
        Glide.with(activity).load(videoPaths.get(position)).into(viewHolder.thumbImage);
        // The lambdas capture the position as it was at bind time.
        viewHolder.container.setOnClickListener(v -> onItemClick(position, v));
        viewHolder.menuButton.setOnClickListener(v -> showPopupMenu(viewHolder, position, v));
    }

    private void onItemClick(int position, View v) {
        // When this static flag is false, taps skip the ad logic and leave the click counter
        // untouched.
        if (Utils.is_full_ads_click_time) {
            playWithAds(position);
        } else {
            startPlayer(position);
        }
    }

    /**
     * Returns true for the three handled ids so the menu counts the click as consumed; any other
     * id returns false.
     */
    private boolean onMenuItemSelected(int position, MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != R.id.action_delete) {
            if (itemId != R.id.action_download) {
                if (itemId != R.id.action_share) {
                    return false;
                }
                shareVideo(position);
                return true;
            }
            saveVideo(position);
            return true;
        }
        showDeleteConfirm(position);
        return true;
    }

    private void showPopupMenu(ViewHolder holder, int position, View v) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.PopupMenu);
        final PopupMenu popupMenu = new PopupMenu(wrapper, holder.menuButton);
        popupMenu.getMenuInflater().inflate(R.menu.sub_menu, popupMenu.getMenu());
        // Force the popup menu to show item icons
        try {
            // Reads PopupMenu's private mPopup field and calls its setForceShowIcon(true); if the
            // field or method is absent, the exception is printed and the menu shows without
            // icons.
            Field mPopup = PopupMenu.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            Object mPopupMenu = mPopup.get(popupMenu);
            mPopupMenu.getClass().getDeclaredMethod("setForceShowIcon", boolean.class).invoke(mPopupMenu, Boolean.TRUE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "Status" rows can share and save but not delete, "Favorite" rows can only share, and all
        // other rows can share and delete.
        if (this.category != null && !this.category.isEmpty() && this.category.equals("Status")) {
            popupMenu.getMenu().findItem(R.id.action_share).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_delete).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_download).setVisible(true);
        } else if (this.category != null && !this.category.isEmpty() && this.category.equals("Favorite")) {
            popupMenu.getMenu().findItem(R.id.action_share).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_delete).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_download).setVisible(false);
        } else {
            popupMenu.getMenu().findItem(R.id.action_share).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_delete).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_download).setVisible(false);
        }

        popupMenu.setOnMenuItemClickListener(item -> onMenuItemSelected(position, item));
        popupMenu.show();
    }

    public final void startPlayer(int position) {
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putStringArrayListExtra("video_path", this.videoPathList);
        // The position travels as a String extra, not an int, so the receiver must read it as a
        // string.
        intent.putExtra("position", String.valueOf(position));
        activity.startActivity(intent);
    }

    /**
     * Static hooks let the ad listener classes call back into a given adapter.
     */
    public static void fallbackToStartApp(VideoDataAdapter adapter, int position) {
        adapter.showStartAppAd(position);
    }

    public static void playAfterAd(VideoDataAdapter adapter, int position) {
        adapter.startPlayer(position);
    }

    public final void playWithAds(int position) {
        // cnt_click lives in Utils, so the count carries over between adapters and screens.
        Utils.cnt_click++;
        // An interstitial is shown only on the configured click counts
        if (Utils.cnt_click == Utils.first_view || Utils.cnt_click == Utils.last_view) {
            String adTypeFull = Utils.ad_type_full;
            // "IronSource" uses IronSource, "Both" alternates between the two networks, and any
            // other value uses StartApp.
            if (!adTypeFull.equals("Both")) {
                if (!adTypeFull.equals("IronSource")) {
                    showStartAppAd(position);
                } else {
                    showIronSourceAd(position);
                }
            } else {
                if (Utils.is_full) {
                    showIronSourceAd(position);
                } else {
                    showStartAppAd(position);
                }
                // Flipping after each ad makes "Both" take turns, with IronSource served while
                // is_full is true.
                Utils.is_full = !Utils.is_full;
            }
            if (Utils.cnt_click == Utils.last_view) {
                Utils.cnt_click = Utils.first_view;
            }
            // Returns without starting the player, because the ad callbacks start it once the ad
            // closes or fails.
            return;
        }
        startPlayer(position);
    }

    public final void showIronSourceAd(int position) {
        try {
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Ads Loading...");
            progressDialog.setCancelable(Utils.is_dialog_cancel);
            try {
                // The dialog is skipped for a finishing activity, and a BadTokenException from a
                // window that is already gone is caught so the ad load still goes ahead.
                if (!activity.isFinishing()) {
                    progressDialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
            // The listener captures this call's dialog and position, so every callback acts on the
            // row that was tapped.
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdClicked() {
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The dialog is closed before falling back, since StartApp shows no loading
                    // dialog of its own.
                    VideoDataAdapter.fallbackToStartApp(VideoDataAdapter.this, position);
                }

                @Override
                public void onInterstitialAdReady() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Only shows the ad; playback waits for onInterstitialAdClosed.
                    IronSource.showInterstitial();
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    VideoDataAdapter.fallbackToStartApp(VideoDataAdapter.this, position);
                }

                @Override
                public void onInterstitialAdClosed() {
                    VideoDataAdapter.playAfterAd(VideoDataAdapter.this, position);
                }

                @Override
                public void onInterstitialAdOpened() {

                }
            });
            // Loading starts only after the listener is set, so the ready or failed callback
            // reaches it.
            IronSource.loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showStartAppAd(int position) {
        StartAppAd ad = new StartAppAd(activity);
        // The load listener keeps the StartAppAd instance so it can call showAd on it once loading
        // succeeds.
        ad.loadAd(new StartAppLoadListener(this, ad, position));
    }

    public void showDeleteConfirm(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setMessage("Are you sure you want to delete this File?");
        builder.setInverseBackgroundForced(true);
        // "Yes" runs deleteVideo, while "No" only dismisses the dialog.
        builder.setPositiveButton("Yes", (dialog, which) -> deleteVideo(position, dialog, which));
        builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    public void shareVideo(int position) {
        // The authority is the package name plus ".provider"; FileProvider throws
        // IllegalArgumentException if no such provider is configured or the path lies outside its
        // roots, and nothing here catches it.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(videoPaths.get(position)));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("*/*");
        // The read grant lets the chosen receiving app open the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(share);
    }

    private void deleteVideo(int position, DialogInterface dialog, int which) {
        File file = new File(videoPaths.get(position));
        try {
            // A missing file removes nothing from the list; the dialog is still dismissed.
            if (file.exists()) {
                String authority = activity.getApplicationContext().getPackageName() + ".provider";
                Uri uriFromFile = FileProvider.getUriForFile(activity, authority, file);
                activity.getContentResolver().delete(uriFromFile, null, null);
                // Rescans the deleted path so the media store drops its entry.
                MediaScannerConnection.scanFile(activity, new String[]{videoPaths.get(position), videoPaths.get(position)}, new String[]{"image/jpg", "video/mp4"}, new MediaScanClient());
                videoPaths.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, videoPaths.size());
                notifyDataSetChanged();
                Toast.makeText(activity, "File was Deleted", Toast.LENGTH_SHORT).show();
            }
            // Dismissed on both the success and the exception path, so the dialog never stays
            // open.
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView never reuses a
        // holder across positions.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView fileNameText;
        public ImageView thumbImage;
        public ImageView menuButton;

        public ViewHolder(View itemView) {
            super(itemView);
            // These ids must exist in R.layout.row_video, which onCreateViewHolder inflates.
            container = itemView.findViewById(R.id.lyt_video);
            fileNameText = itemView.findViewById(R.id.txt_file_name);
            thumbImage = itemView.findViewById(R.id.img_video_thumb);
            menuButton = itemView.findViewById(R.id.img_menu);
        }
    }

    public void saveVideo(int position) {
        // Without write permission, the method only shows a toast.
        if (Utils.checkWritePermission(this.activity)) {
            try {
                // The copy keeps the file name, e.g. ".../a.mp4" becomes folder_saved_status +
                // "/a.mp4"; if a file with that name already exists, nothing is copied, even when
                // its content differs.
                File destFile = new File(Utils.folder_saved_status + "/" + this.videoPaths.get(position).substring(this.videoPaths.get(position).lastIndexOf("/") + 1));
                if (destFile.exists()) {
                    Toast.makeText(this.activity, "File already saved", Toast.LENGTH_SHORT).show();
                } else {
                    File file = new File(this.videoPaths.get(position));
                    copyFile(file, destFile);
                }
            } catch (IOException e) {
                // A copy failure is only printed, so the user sees no message.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
        }
    }

    public final void copyFile(File source, File destin) throws IOException {
        // Creates missing parent folders and an empty target before the channels are opened.
        if (!destin.getParentFile().exists()) {
            destin.getParentFile().mkdirs();
        }
        if (!destin.exists()) {
            destin.createNewFile();
        }
        FileChannel src = null;
        FileChannel dst = null;
        try {
            src = new FileInputStream(source).getChannel();
            dst = new FileOutputStream(destin).getChannel();
            // Copies src.size() bytes into dst starting at offset 0.
            dst.transferFrom(src, 0, src.size());
        } catch (Throwable th) {
            // Close whatever was opened, drop the broken copy so a later save tries again, and
            // rethrow
            if (src != null) {
                src.close();
            }
            if (dst != null) {
                dst.close();
            }
            destin.delete();
            throw th;
        }
        // Channels are closed before the success toast and scans, so both run only after a
        // complete copy.
        src.close();
        dst.close();
        Toast.makeText(activity, "Video saved successfully in your storage.", Toast.LENGTH_SHORT).show();
        // Both the scan broadcast and MediaScannerConnection ask the system to index the new file.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destin)));
        MediaScannerConnection.scanFile(activity, new String[]{destin.getAbsolutePath(), destin.getAbsolutePath()}, new String[]{"image/jpg", "video/mp4"}, new MediaScanClient());
    }

    @Override
    public int getItemCount() {
        return videoPaths.size();
    }

    /**
     * Both callbacks are empty, so scans start but nothing reacts when they finish.
     */
    public static class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        @Override
        public void onMediaScannerConnected() {
        }

        @Override
        public void onScanCompleted(String str, Uri uri) {
        }
    }

    /**
     * Receives StartApp's load result for one tapped position and holds what the display step
     * needs.
     */
    public static class StartAppLoadListener implements AdEventListener {
        public final VideoDataAdapter adapter;
        public final StartAppAd adInstance;
        public final int position;

        public StartAppLoadListener(VideoDataAdapter adapter, StartAppAd adInstance, int position) {
            this.adapter = adapter;
            this.adInstance = adInstance;
            this.position = position;
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            // If no ad loads, the video plays at once.
            VideoDataAdapter.playAfterAd(adapter, this.position);
        }

        @Override
        public void onReceiveAd(Ad ad) {
            // The display listener reads the adapter and position back from this load listener.
            adInstance.showAd(new StartAppDisplayListener(this));
        }
    }

    public static class StartAppDisplayListener implements AdDisplayListener {
        public final StartAppLoadListener loadListener;

        public StartAppDisplayListener(StartAppLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        @Override
        public void adHidden(Ad ad) {
            // Playback begins once the user closes the ad.
            VideoDataAdapter.playAfterAd(loadListener.adapter, loadListener.position);
        }

        @Override
        public void adDisplayed(Ad ad) {
        }

        @Override
        public void adClicked(Ad ad) {
        }

        @Override
        public void adNotDisplayed(Ad ad) {
            // If the ad cannot be shown, the video still plays.
            VideoDataAdapter.playAfterAd(loadListener.adapter, loadListener.position);
        }
    }
}
