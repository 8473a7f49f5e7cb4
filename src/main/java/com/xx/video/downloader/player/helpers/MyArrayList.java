package com.xx.video.downloader.player.helpers;

import com.xx.video.downloader.player.dataModel.URLVideoSize;

import java.util.ArrayList;

public class MyArrayList {

    /**
     * True when the list already holds a video with the same URL, whatever its label.
     */
    public static boolean CheckExist(ArrayList<URLVideoSize> list, URLVideoSize urlVideoSize) {
        for (URLVideoSize item : new ArrayList<>(list)) {
            if (item.getUrl().equals(urlVideoSize.getUrl())) {
                return true;
            }
        }
        return false;
    }
}
