package com.xx.video.downloader.player.vimeolibs;

/**
 * Answer of VimeoExtractor, given on its worker thread.
 */
public interface OnVimeoExtractionListener {
    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
