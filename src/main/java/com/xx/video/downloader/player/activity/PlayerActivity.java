/*
 * Plays a list of video files passed in the launching intent, starting at a given index. A
 * MediaController's next and previous buttons, and the end of each clip, move current_position
 * through video_path. onCreate reads the intent, restores the index after recreation and calls
 * viewGallery once. viewGallery wires the controller and its listeners, then plays the first clip
 * through playVideo. A playback offset saved in onSaveInstanceState comes back through
 * onRestoreInstanceState into position, and the prepared callback in playVideo seeks to it.
 * Portrait keeps the action bar and leaves fullscreen; landscape hides the bar and goes
 * fullscreen.
 */
package com.xx.video.downloader.player.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.xx.video.downloader.player.R;
import com.xx.video.downloader.player.helpers.Utils;

import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class PlayerActivity extends AppCompatActivity {

    private VideoView videoView;
    private MediaController mediaController;
    /**
     * Index into video_path of the clip on screen; every navigation step below keeps it between 0
     * and the list size minus 1.
     */
    public int current_position = 0;
    /**
     * Pending seek offset in milliseconds for the next prepared clip; 0 means start from the
     * beginning and play automatically.
     */
    private int position = 0;
    public ArrayList<String> video_path = new ArrayList<>();
    public ImageView imgBack;
    public TextView txtVideoName;
    public CoordinatorLayout coordinatorLayout;

    /**
     * Shows a toast when Utils reports no network; otherwise shows an interstitial unless
     * Utils.is_full_ads_click_time is set, a flag SplashActivity can switch on from its server
     * response.
     */
    private void InternetConnection() {
        if (Utils.isNetworkUnavailable(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        } else if (!Utils.is_full_ads_click_time) {
            Utils.viewInterstitialAds(this);
        }
    }

    private void findViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        imgBack = findViewById(R.id.img_back);
        txtVideoName = findViewById(R.id.txt_video_name);
        videoView = findViewById(R.id.videoView);

        imgBack.setOnClickListener(view -> finish());
    }

    private void viewGallery() {
        // current_position must already lie within video_path, or get throws
        // IndexOutOfBoundsException.
        String uri = video_path.get(current_position);
        // Player setup happens only when the starting entry is a non-empty path ending in
        // lowercase ".mp4"; for any other starting entry nothing plays, even if later entries
        // would match.
        if (uri != null && !uri.isEmpty() && uri.endsWith(".mp4")) {
            videoView.setVisibility(View.VISIBLE);
            // Guards against wiring the controller twice; onCreate is the only caller, so in
            // practice this block runs once per activity instance.
            if (mediaController == null) {
                mediaController = new MediaController(this);
                videoView.setMediaController(mediaController);
                playVideo();
                // Auto-advance example: with three clips, finishing index 1 plays index 2, and
                // finishing index 2 stops because 2 is not below 3 minus 1.
                videoView.setOnCompletionListener(mp -> {
                    if (current_position < (video_path.size()) - 1) {
                        current_position = current_position + 1;
                        playVideo();
                    }
                });
                // The first listener handles the next button and the second handles the previous
                // button; both stop at the ends of the list instead of wrapping.
                mediaController.setPrevNextListeners(view -> {
                    if (current_position < (video_path.size()) - 1) {
                        current_position = current_position + 1;
                        playVideo();
                    }
                }, view -> {
                    if (current_position > 0) {
                        current_position = current_position - 1;
                        playVideo();
                    }
                });
                // Keeps the controls visible for 10000 milliseconds before they hide.
                mediaController.show(10000);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        findViews();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.nav_video_gallery));
        }

        InternetConnection();

        if (getIntent() != null) {
            // The index arrives as a string extra; a missing extra makes the next line throw
            // NullPointerException, and non-digit text makes parseInt throw NumberFormatException.
            String position = getIntent().getStringExtra("position");
            Objects.requireNonNull(position);
            current_position = Integer.parseInt(position);
            // A recreated screen goes on with the video it was showing, not the launching one.
            if (savedInstanceState != null) {
                current_position = savedInstanceState.getInt("CurrentIndex", current_position);
            }
            // The list is replaced by the intent's list, so the intent must carry "video_path"
            // before viewGallery reads from it.
            video_path = getIntent().getStringArrayListExtra("video_path");
            viewGallery();
        }

        // Window mode follows the orientation at creation: portrait clears FLAG_FULLSCREEN and
        // shows the action bar, landscape sets the flag and hides the bar.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) // Portrait
        {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
        } else { // Landscape
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and closes the player, the
        // same as the back image.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // When you change direction of phone, this method will be called.
    // It store the state of video (Current position)
    @Override
    public void onSaveInstanceState(@NotNull Bundle state) {
        super.onSaveInstanceState(state);

        // Store current position.
        state.putInt("CurrentPosition", videoView.getCurrentPosition());
        // The clip index is saved alongside the millisecond offset so onCreate can reopen the same
        // clip; pausing stops playback while the state is handed over.
        state.putInt("CurrentIndex", current_position);
        videoView.pause();

    }

    // After rotating the phone. This method is called.
    @Override
    public void onRestoreInstanceState(@NotNull Bundle state) {
        super.onRestoreInstanceState(state);

        // Get saved position.
        position = state.getInt("CurrentPosition");
        // A missing key reads as 0, which restarts the clip from its beginning with autoplay.
        videoView.seekTo(position);

    }

    @Override
    public void onPause() {
        // onPause pauses and onResume resumes the same view; the null checks cover a view that
        // findViews has not set yet.
        if (videoView != null) {
            videoView.pause();
        }
        super.onPause();

    }

    @Override
    public void onResume() {
        if (videoView != null) {
            videoView.resume();
        }
        super.onResume();
    }

    public void playVideo() {
        String filepath = video_path.get(current_position);
        // Takes the text after the last slash: "/storage/Videos/clip.mp4" gives "clip.mp4". A path
        // with no slash gives lastIndexOf -1, so the whole path is used. A path ending in a slash
        // gives an empty name, and the previous title stays.
        String videoName = filepath.substring(filepath.lastIndexOf("/") + 1);
        if (!videoName.isEmpty()) {
            txtVideoName.setText(videoName);
        }
        try {
            // An exception from setVideoPath is printed and setup continues, so focus and a fresh
            // prepared listener are still set; each call replaces the previous clip's listener.
            videoView.setVideoPath(filepath);

        } catch (Exception e) {
            Objects.requireNonNull(e.getMessage());
            e.printStackTrace();
        }
        videoView.requestFocus();

        // When the video file ready for playback.
        videoView.setOnPreparedListener(mediaPlayer -> {

            // position is the offset restored after rotation. Only when it is 0 does playback
            // start on its own, and any other value only seeks. It serves that one video, so the
            // next one starts from its beginning.
            videoView.seekTo(position);
            if (position == 0) {
                videoView.start();
            }
            position = 0;

            // When video Screen change size.
            mediaPlayer.setOnVideoSizeChangedListener((player, width, height) -> {
            });
        });
    }
}
