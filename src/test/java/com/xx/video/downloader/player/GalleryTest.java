/*
 * Robolectric tests of the screens that list files: the downloads gallery, the player it opens,
 * the two WhatsApp status screens and the image viewer. Each test writes files into the folders
 * that resetUtils points Utils at, opens the screen, waits for its grid and lays it out so rows
 * exist. It then taps rows or their popup menus and checks the intents started, the files on disk
 * and the adapter counts. The menu helper also checks which actions a row offers, so a save or
 * delete offered in the wrong tab fails the test.
 */
package com.xx.video.downloader.player;

import static com.xx.video.downloader.player.AppTestSupport.idleUntil;
import static com.xx.video.downloader.player.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.xx.video.downloader.player.activity.ImageGalleryActivity;
import com.xx.video.downloader.player.activity.PlayerActivity;
import com.xx.video.downloader.player.activity.VideoGalleryActivity;
import com.xx.video.downloader.player.activity.WAImageActivity;
import com.xx.video.downloader.player.activity.WAVideoActivity;
import com.xx.video.downloader.player.helpers.TouchImageView;
import com.xx.video.downloader.player.helpers.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.IntFunction;

/** J11 my videos, J12 player, J13 WhatsApp videos, J14 WhatsApp images, J15 image viewer. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Before
    public void setUp() {
        AppTestSupport.resetUtils();
    }

    private static File file(String folder, String name) throws Exception {
        new File(folder).mkdirs();
        File file = new File(folder, name);
        // Writes the file's own name as its content, so no file is empty.
        java.nio.file.Files.write(file.toPath(), name.getBytes());
        return file;
    }

    private static RecyclerView laidOut(RecyclerView grid) {
        // Waits for the adapter, which is set only once the folder has been listed.
        idleUntil(() -> grid.getAdapter() != null);
        grid.measure(0, 0);
        // A RecyclerView makes no child views until it is measured and laid out; 1080 by 1920 fits
        // the first rows, so getChildAt(0) is not null.
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    /** Picks an item of the row's menu, after checking which items it offers. */
    private static void menu(View row, int item, int... offered) {
        row.findViewById(R.id.img_menu).performClick();
        android.view.Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int id : new int[]{R.id.action_share, R.id.action_download, R.id.action_delete}) {
            // Each of the three actions must be visible exactly when it is in offered, so both a
            // missing and an extra action fail.
            assertEquals(Arrays.stream(offered).anyMatch(o -> o == id), menu.findItem(id).isVisible());
        }
        // Runs the chosen item as if tapped, then idles so its work and any dialog appear.
        menu.performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirmDelete() {
        // Presses the positive button of the last alert shown, the delete confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myVideosListsTheDownloadsSharesAndDeletes() throws Exception {
        File clip = file(Utils.folder_path, "clip.mp4");
        file(Utils.folder_path, "notes.txt");
        VideoGalleryActivity gallery = Robolectric.buildActivity(VideoGalleryActivity.class).setup().get();
        RecyclerView grid = laidOut(gallery.findViewById(R.id.recycler_view));
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Only the .mp4 is listed and notes.txt is not, so the count is 1.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("clip.mp4", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_file_name)).getText().toString());

        menu(grid.getChildAt(0), R.id.action_share, R.id.action_share, R.id.action_delete);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share URI comes from the FileProvider: its authority, the external root, and the
        // folder with its space encoded as %20.
        assertEquals(Uri.parse("content://com.xx.video.downloader.player.provider/external/My%20Download%20Video/clip.mp4"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        menu(grid.getChildAt(0), R.id.action_delete, R.id.action_share, R.id.action_delete);
        confirmDelete();
        assertFalse(clip.exists());
        // After the confirmed delete, both the file and its row are gone.
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void emptyFolderShowsNoData() {
        VideoGalleryActivity gallery = Robolectric.buildActivity(VideoGalleryActivity.class).setup().get();
        // An empty folder shows the no-data text once listing finishes, and the grid is hidden.
        idleUntil(() -> gallery.findViewById(R.id.txt_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, gallery.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void storagePermissionIsAskedBeforeListing() {
        shadowOf(AppTestSupport.app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        VideoGalleryActivity gallery = Robolectric.buildActivity(VideoGalleryActivity.class).setup().get();
        // With read access denied, the gallery asks for it and lists nothing, so the grid has no
        // adapter.
        assertTrue(Arrays.asList(shadowOf(gallery).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        assertEquals(null, ((RecyclerView) gallery.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void tapPlaysTheVideoAndTheEndMovesToTheNext() throws Exception {
        file(Utils.folder_path, "a.mp4");
        file(Utils.folder_path, "b.mp4");
        file(Utils.folder_path, "c.mp4");
        VideoGalleryActivity gallery = Robolectric.buildActivity(VideoGalleryActivity.class).setup().get();
        RecyclerView grid = laidOut(gallery.findViewById(R.id.recycler_view));
        grid.getChildAt(0).findViewById(R.id.lyt_video).performClick();
        Intent play = nextStarted();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the whole list of paths, so it can move on at the end of each video.
        ArrayList<String> paths = play.getStringArrayListExtra("video_path");

        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, play).setup();
        VideoView video = controller.get().findViewById(R.id.videoView);
        TextView name = controller.get().findViewById(R.id.txt_video_name);
        assertEquals(paths.get(0), shadowOf(video).getVideoPath());
        assertEquals(new File(paths.get(0)).getName(), name.getText().toString());
        // Calling the completion listener marks the end of the video; the player then loads the
        // next path and shows its name.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(paths.get(1), shadowOf(video).getVideoPath());
        assertEquals(new File(paths.get(1)).getName(), name.getText().toString());

        // Recreated mid-video, the screen keeps that video and its offset, paused; the next one
        // then starts from its beginning.
        video.seekTo(5000);
        video = controller.recreate().get().findViewById(R.id.videoView);
        assertEquals(paths.get(1), shadowOf(video).getVideoPath());
        // Preparing the restored video applies the saved offset and leaves it paused.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(5000, video.getCurrentPosition());
        assertFalse(video.isPlaying());
        // Ending the second video moves to the third; its prepare starts it from 0 and plays it,
        // since the saved offset belonged to the second.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(paths.get(2), shadowOf(video).getVideoPath());
        assertEquals(0, video.getCurrentPosition());
        assertTrue(video.isPlaying());
        // The last video stays at its end.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // At the last video, completion loads nothing new.
        assertEquals(paths.get(2), shadowOf(video).getVideoPath());
    }

    /** Opens a WhatsApp screen and returns the grid of the tab now shown, once it is listed. */
    private static RecyclerView statusTab(Activity activity, int tab, IntFunction<Fragment> fragments) {
        // Gives the pager time to attach its fragments before a tab is picked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((ViewPager) activity.findViewById(R.id.viewpager_status)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        // fragments.apply(tab) gives the fragment of that page, whose own grid is then waited for
        // and laid out.
        return laidOut(fragments.apply(tab).requireView().findViewById(R.id.recycler_view));
    }

    @Test
    public void statusVideosAreSavedThenListedAndDeletedUnderSaved() throws Exception {
        file(Utils.folder_status_path, "s1.mp4");
        // s1.jpg sits in the same folder, but the video tab lists only .mp4 files.
        file(Utils.folder_status_path, "s1.jpg");
        WAVideoActivity activity = Robolectric.buildActivity(WAVideoActivity.class).setup().get();
        RecyclerView status = statusTab(activity, 0, activity::getFragment_Status);
        assertEquals(1, status.getAdapter().getItemCount());
        // A status row offers share and download; download copies the file into
        // folder_saved_status under the same name.
        menu(status.getChildAt(0), R.id.action_download, R.id.action_share, R.id.action_download);
        File saved = new File(Utils.folder_saved_status, "s1.mp4");
        assertTrue(saved.exists());

        RecyclerView savedTab = statusTab(activity, 1, activity::getFragment_Status);
        assertEquals(1, savedTab.getAdapter().getItemCount());
        // In the saved tab, the row offers share and delete instead of download.
        menu(savedTab.getChildAt(0), R.id.action_delete, R.id.action_share, R.id.action_delete);
        confirmDelete();
        assertFalse(saved.exists());
    }

    @Test
    public void statusScreenSurvivesRecreation() throws Exception {
        file(Utils.folder_status_path, "s1.mp4");
        ActivityController<WAVideoActivity> controller = Robolectric.buildActivity(WAVideoActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After recreation, the status tab must still list the one video.
        WAVideoActivity activity = controller.recreate().get();
        assertEquals(1, statusTab(activity, 0, activity::getFragment_Status).getAdapter().getItemCount());
    }

    @Test
    public void statusImagesAreListedSavedAndOpenInTheViewer() throws Exception {
        file(Utils.folder_status_path, "s1.jpg");
        file(Utils.folder_status_path, "s2.png");
        file(Utils.folder_status_path, "s3.mp4");
        WAImageActivity activity = Robolectric.buildActivity(WAImageActivity.class).setup().get();
        RecyclerView status = statusTab(activity, 0, activity::getFragment_Status);
        // The .jpg and .png are listed and the .mp4 is not, so the count is 2.
        assertEquals(2, status.getAdapter().getItemCount());
        menu(status.getChildAt(1), R.id.action_download, R.id.action_share, R.id.action_download);
        assertEquals(1, new File(Utils.folder_saved_status).list().length);
        // The saved image's row still offers download, and share sends a content URI rather than a
        // file path.
        menu(status.getChildAt(1), R.id.action_share, R.id.action_share, R.id.action_download);
        assertEquals("content", ((Uri) nextStarted().getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        status.getChildAt(1).findViewById(R.id.lyt_video).performClick();
        Intent open = nextStarted();
        assertEquals(ImageGalleryActivity.class.getName(), open.getComponent().getClassName());
        // The viewer gets the tapped index as a string and the paths of every listed image.
        assertEquals("1", open.getStringExtra("position"));
        assertEquals(2, open.getStringArrayListExtra("image_path").size());
        // The saved tab of the image screen lists the one copy made above.
        assertEquals(1, statusTab(activity, 1, activity::getFragment_Status).getAdapter().getItemCount());
    }

    @Test
    public void imageViewerOpensAtThePositionAndSwipes() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) paths.add(file(Utils.folder_saved_status, name).getPath());
        // Overwrites a.jpg with a 6000 by 4000 image written as PNG under the .jpg name.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(6000, 4000, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", new File(paths.get(0)));
        Intent intent = new Intent().putStringArrayListExtra("image_path", paths).putExtra("position", "1");
        ImageGalleryActivity viewer = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getChildAt(0).findViewById(R.id.large_img) instanceof TouchImageView);

        // A camera-sized photo is shown scaled down to the screen.
        int screen = Math.max(viewer.getResources().getDisplayMetrics().widthPixels, viewer.getResources().getDisplayMetrics().heightPixels);
        int largest = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.graphics.drawable.BitmapDrawable photo = (android.graphics.drawable.BitmapDrawable) ((TouchImageView) pager.getChildAt(i).findViewById(R.id.large_img)).getDrawable();
            // Only pages the pager has built are checked, and a page with no drawable yet is
            // skipped.
            if (photo != null) largest = Math.max(largest, photo.getBitmap().getWidth());
        }
        // The widest bitmap must lie in (screen/2, screen]: with a 1920 side, that is between 961
        // and 1920, so the 6000-wide photo was scaled down but not below half the screen.
        assertTrue(largest > screen / 2 && largest <= screen);

        pager.setCurrentItem(2);
        // current_position follows the page swiped to.
        assertEquals(2, viewer.current_position);
    }
}
