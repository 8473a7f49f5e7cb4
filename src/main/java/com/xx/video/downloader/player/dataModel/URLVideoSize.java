package com.xx.video.downloader.player.dataModel;

/**
 * A video found on the browser's page: its URL and the label the pick list shows for it, a size
 * such as "3.3 MB" or a quality such as "720p".
 */
public class URLVideoSize {
    private final String url;
    private final String size;

    public URLVideoSize(String url, String size) {
        this.url = url;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }
}
