package com.xx.video.downloader.player.dataModel;

import com.xx.video.downloader.player.helpers.NotificationAsync;

/**
 * A running pre-M download and the id of the notification that shows it.
 */
public class NotiTaskItem {
    public final NotificationAsync task;
    public final int id;

    public NotiTaskItem(NotificationAsync task, int id) {
        this.task = task;
        this.id = id;
    }
}
