package com.xx.video.downloader.player.vimeolibs;

import java.util.Map;

/**
 * The progressive streams of one Vimeo video, by quality ("1080p", "720p", ...).
 */
public class VimeoVideo {
    private final Map<String, String> streams;

    public VimeoVideo(Map<String, String> streams) {
        this.streams = streams;
    }

    public Map<String, String> getStreams() {
        return streams;
    }
}
