/*
 * Lists image files as thumbnails in a RecyclerView and gives each row a tap action and a popup
 * menu for sharing, saving or deleting. A tap opens ImageGalleryActivity on galleryPaths at once.
 * When Utils.is_full_ads_click_time is set, a tap first goes through a click counter that may show
 * a full-screen IronSource or StartApp ad. Closing an ad or failing to load or show it leads back
 * to openGallery. listType picks the menu actions. imagePaths backs the rows and shrinks on
 * delete, while galleryPaths is only handed to the gallery.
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
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.xx.video.downloader.player.R;
import com.xx.video.downloader.player.activity.ImageGalleryActivity;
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

public class ImageDataAdapter extends RecyclerView.Adapter<ImageDataAdapter.ViewHolder>
{
    /**
     * The constructor keeps the caller's list itself, so removals in deleteFile change that list
     * too.
     */
    public List<String> imagePaths;
    public Activity activity;
    public ArrayList<String> galleryPaths;
    public String listType;

    /**
     * Callbacks passed to MediaScannerConnection.scanFile; both do nothing, so scan results are
     * ignored.
     */
    public static class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {
        public void onMediaScannerConnected() {
        }

        public void onScanCompleted(String s, Uri uri) {
        }
    }

    public ImageDataAdapter(Activity activity, List<String> imagePaths, ArrayList<String> galleryPaths, String type)
    {
        this.imagePaths = imagePaths;
        this.activity = activity;
        this.galleryPaths = galleryPaths;
        this.listType = type;
    }

    /**
     * Static forwarders to the instance methods; the StartApp listeners in this package call
     * openGalleryAfterAd to finish a tap once the ad is over.
     */
    public static void loadStartAppAd(ImageDataAdapter adapter, int position)
    {
        adapter.showStartAppAd(position);
    }

    public static void openGalleryAfterAd(ImageDataAdapter adapter, int position)
    {
        adapter.openGallery(position);
    }

    /**
     * Each position gets its own view type, so holders are not shared between rows.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @NotNull
    @Override
    public ImageDataAdapter.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_image, parent, false);
        return new ImageDataAdapter.ViewHolder(view);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onBindViewHolder(ImageDataAdapter.ViewHolder holder, final int position)
    {
        Glide.with(activity).load(imagePaths.get(position)).into(holder.imageView);
        // Both listeners capture the position at bind time; after a delete, the full rebind in
        // deleteFile gives them the new positions.
        holder.layout.setOnClickListener(v -> on_lyt_image_click(v, position));
        holder.menu.setOnClickListener(v -> popupMenu(holder, position, v));
    }

    private void on_lyt_image_click(View v, int position)
    {
        if(Utils.is_full_ads_click_time)
        {
            onClickWithAdCheck(position);
        }
        else
        {
            openGallery(position);
        }
    }

    private void popupMenu(ViewHolder holder, int pos, View v)
    {
        // creating a popup menu
        ContextThemeWrapper ctw = new ContextThemeWrapper(activity, R.style.PopupMenu);
        PopupMenu popupMenu = new PopupMenu(ctw, holder.menu);
        // inflating menu from xml resource
        popupMenu.inflate(R.menu.sub_menu);
        try
        {
            // Reaches PopupMenu's private mPopup helper by reflection and calls its
            // setForceShowIcon so menu icons are drawn. If the field or method is missing, the
            // error is only logged and the menu still opens without the forced icons.
            Field mPopup = PopupMenu.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            Object menuPopupHelper = mPopup.get(popupMenu);
            menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class).invoke(menuPopupHelper, true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Status rows can be shared or downloaded, Favorite rows can only be shared, and any other
        // type, null included, can be shared or deleted.
        if(listType != null && !listType.isEmpty() && listType.equals("Status"))
        {
            popupMenu.getMenu().findItem(R.id.action_share).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_delete).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_download).setVisible(true);
        }
        else if(listType != null && !listType.isEmpty() && listType.equals("Favorite"))
        {
            popupMenu.getMenu().findItem(R.id.action_share).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_delete).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_download).setVisible(false);
        }
        else
        {
            popupMenu.getMenu().findItem(R.id.action_share).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_delete).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_download).setVisible(false);
        }
        // menu item click listener
        popupMenu.setOnMenuItemClickListener(item -> onItemClick(pos, item));
        // showing the popup menu
        popupMenu.show();
    }

    private boolean onItemClick(int pos, MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == R.id.action_delete)
        {
            confirmDelete(pos);
            return true;
        }
        if (itemId == R.id.action_download)
        {
            saveImage(pos);
            return true;
        }
        if (itemId == R.id.action_share)
        {
            shareImage(pos);
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    /**
     * Wraps the path in a content URI from the FileProvider registered under the package name plus
     * ".provider" and grants the receiving app read access. The wildcard type lets any share
     * target accept it.
     */
    public void shareImage(final int index) {
        Uri share = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(imagePaths.get(index)));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, share);
        activity.startActivity(intent);
    }

    public void saveImage(int index)
    {
        if (Utils.checkWritePermission(activity))
        {
            try
            {
                // The copy keeps the file name under Utils.folder_saved_status, so /x/y/pic.jpg
                // becomes pic.jpg there. A path with no slash gives lastIndexOf -1, so the whole
                // path is used as the name. An existing file of that name is not overwritten; a
                // second save only shows a toast.
                File destFile = new File(Utils.folder_saved_status +"/"+  imagePaths.get(index).substring(imagePaths.get(index).lastIndexOf("/") + 1));
                if (destFile.exists()) {
                    Toast.makeText(activity, "File already saved", Toast.LENGTH_SHORT).show();
                } else {
                    File src = new File(imagePaths.get(index));
                    copyFile(src, destFile);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(activity, activity.getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Missing parent folders and an empty dst are created first. The whole of src is then copied
     * from offset 0. Both channels close in finally even if the transfer throws; then dst is
     * deleted and the toast and scans are skipped.
     */
    public final void copyFile(File src, File dst) throws IOException
    {
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();
        if (!dst.exists())
            dst.createNewFile();
        FileChannel inChannel = null, outChannel = null;
        try
        {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        }
        catch (IOException e)
        {
            // A broken copy would count as already saved, so it is removed.
            dst.delete();
            throw e;
        }
        finally
        {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
        Toast.makeText(activity, "Image saved successfully in your storage.", Toast.LENGTH_SHORT).show();
        // The broadcast and the scan both ask the media scanner to index the new file so that
        // gallery apps list it.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dst)));
        MediaScannerConnection.scanFile(
                activity, new String[]{
                        dst.getAbsolutePath(), dst.getAbsolutePath()
                }, new String[]{
                        "image/jpg", "video/mp4"
                }, new MediaScanListener());
    }

    /**
     * Nothing is deleted unless the user taps Yes; No, or tapping outside the cancelable dialog,
     * leaves the file alone.
     */
    public void confirmDelete(final int index)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setMessage("Are you sure you want to delete this File?");
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton("Yes", (dialogInterface, i) -> deleteFile(index, dialogInterface, i));

        builder.setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss());
        builder.create().show();
    }

    private void deleteFile(int index, DialogInterface dialogInterface, int i)
    {
        // Runs from the Yes button. If the file is already gone, the list stays as it is and the
        // dialog just closes.
        File file = new File(imagePaths.get(index));
        try
        {
            if (file.exists())
            {
                // The delete goes through the content resolver with this app's FileProvider URI,
                // and the scan then updates the media index for the path.
                Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
                activity.getContentResolver().delete(uri, null, null);
                MediaScannerConnection.scanFile(
                        activity, new String[]{
                                imagePaths.get(index), imagePaths.get(index)
                        }, new String[]{
                                "image/jpg", "video/mp4"
                        }, new MediaScanListener());
                // The row leaves the list before the notify calls, because RecyclerView reads
                // getItemCount right after them. notifyDataSetChanged then rebinds every row, so
                // click lambdas that hold old positions receive the new ones.
                imagePaths.remove(index);
                notifyItemRemoved(index);
                notifyItemRangeChanged(index, imagePaths.size());
                notifyDataSetChanged();
                Toast.makeText(activity, "File was Deleted", Toast.LENGTH_SHORT).show();
            }
            dialogInterface.dismiss();
        }
        catch (Exception ex)
        {
            // Any failure is logged and the dialog still closes; getUriForFile, for example,
            // throws IllegalArgumentException for a path outside the provider's configured roots.
            ex.printStackTrace();
            dialogInterface.dismiss();
        }
    }

    /**
     * Counts taps in the shared Utils.cnt_click and shows an ad only when the count equals
     * first_view or last_view; any other tap opens the gallery directly. At last_view the count
     * goes back to first_view. With first_view 2 and last_view 5, taps 2 and 5 show ads, the count
     * resets to 2, and the next ad comes on tap 8.
     */
    public final void onClickWithAdCheck(int position)
    {
        Utils.cnt_click ++;
        if(Utils.cnt_click == Utils.first_view || Utils.cnt_click == Utils.last_view)
        {
            // Any value other than IronSource or Both falls to default and uses StartApp. Both
            // alternates between the networks through the shared Utils.is_full flag and flips it
            // after each ad.
            switch (Utils.ad_type_full)
            {
                default:
                    showStartAppAd(position);
                    break;

                case "IronSource":
                    showIronSourceAd(position);
                    break;

                case "Both":
                    if(Utils.is_full)
                    {
                        showIronSourceAd(position);
                    }
                    else
                    {
                        showStartAppAd(position);
                    }
                    Utils.is_full = !Utils.is_full;
                    break;
            }
            if(Utils.cnt_click == Utils.last_view)
            {
                Utils.cnt_click = Utils.first_view;
            }
        }
        else
        {
            openGallery(position);
        }
    }

    /**
     * Shows a progress dialog, registers the listener and starts loading; the ad itself is shown
     * from onInterstitialAdReady.
     */
    public final void showIronSourceAd(int position) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Ads Loading...");
            progressDialog.setCancelable(Utils.is_dialog_cancel);
            try {
                // The dialog is shown only while the activity is alive. A BadTokenException is
                // caught here so that loading still starts.
                if(!activity.isFinishing()) {
                    progressDialog.show();
                }
            }
            catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    IronSource.showInterstitial();
                }

                // A load failure falls back to StartApp for the same position, and StartApp's own
                // callbacks then open the gallery.
                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showStartAppAd(position);
                }

                @Override
                public void onInterstitialAdOpened() {

                }

                // The user reaches the gallery only after closing the ad.
                @Override
                public void onInterstitialAdClosed() {
                    openGallery(position);
                }

                @Override
                public void onInterstitialAdShowSucceeded() {

                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showStartAppAd(position);
                }

                @Override
                public void onInterstitialAdClicked() {

                }
            });

            IronSource.loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a new StartAppAd for each tap; the load, the display and the final openGallery run in
     * StartAppLoadListener and StartAppDisplayListener, which hold this adapter and the position.
     */
    public final void showStartAppAd(int position) {
        StartAppAd interstitial = new StartAppAd(activity);
        interstitial.loadAd(new StartAppLoadListener(this, interstitial, position));
    }

    /**
     * The position goes in as a String extra, not an int, so the receiving activity has to read it
     * as a string.
     */
    public final void openGallery(int position)
    {
        Intent intent = new Intent(activity, ImageGalleryActivity.class);
        intent.putStringArrayListExtra("image_path", galleryPaths);
        intent.putExtra("position", String.valueOf(position));
        activity.startActivity(intent);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageView, menu;
        public LinearLayout layout;
        public ViewHolder(View view)
        {
            super(view);
            layout = view.findViewById(R.id.lyt_video);
            imageView = view.findViewById(R.id.img_video_thumb);
            menu = view.findViewById(R.id.img_menu);
        }
    }
}
