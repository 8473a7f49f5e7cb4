/*
 * Streams one URL's bytes into a file on a worker thread and mirrors the progress in a
 * notification. The constructor builds the notification once, and onPreExecute posts a 0% bar.
 * doInBackground copies in 8 KB chunks and publishes a percent after each, and onProgressUpdate
 * re-posts the same builder under the same id so the entry updates in place. onPostExecute swaps
 * the bar for the done icon and a complete or failed text.
 */
package com.xx.video.downloader.player.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one video into Utils.folder_path, under the name after the last '/' of its URL, while
 * the notification with the given id shows the progress and then the outcome. This is the download
 * path below Android M, where no DownloadManager request is made.
 */
@SuppressLint("StaticFieldLeak")
public class NotificationAsync extends AsyncTask<Void, Integer, Boolean> {
    private final Context context;
    private final int id;
    private final String url;
    private final NotificationCompat.Builder builder;

    public NotificationAsync(Context context, int id, String title, String url) {
        // Holds the application context, not the caller's, so a running download keeps no Activity
        // alive.
        this.context = context.getApplicationContext();
        this.id = id;
        this.url = url;
        builder = new NotificationCompat.Builder(this.context, "downloads")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(url.substring(url.lastIndexOf("/") + 1))
                .setOnlyAlertOnce(true);
    }

    @Override
    public void onPreExecute() {
        publishProgress(0);
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        File folder = new File(Utils.folder_path);
        folder.mkdirs();
        File file = new File(folder, url.substring(url.lastIndexOf("/") + 1));
        try {
            URLConnection connection = new URL(url).openConnection();
            // Is -1 when the server sends no length; then no percent is published and the bar
            // stays at 0.
            long total = connection.getContentLength();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1 && !isCancelled()) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Long arithmetic keeps done * 100 from overflowing on large files; 4 MB
                        // done of 8 MB gives 50.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            }
            return !isCancelled();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partial file so a failed download leaves nothing behind in the folder.
            file.delete();
            return false;
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        builder.setProgress(100, values[0], false);
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }

    @Override
    public void onPostExecute(Boolean downloaded) {
        builder.setProgress(0, 0, false)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentText(downloaded ? "Download complete" : "Download failed");
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
