package com.xx.video.downloader.player.adapters;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

/**
 * Second StartApp stage: the player opens at the stored position whether the ad is hidden or never
 * displayed, so the tap always reaches playback.
 */
public class StartAppDisplayListener implements AdDisplayListener {
    public final StartAppLoadListener loadListener;

    public StartAppDisplayListener(StartAppLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void adHidden(Ad arg0) {
        VideoDataAdapter.playAfterAd(loadListener.adapter, loadListener.position);
    }

    @Override
    public void adDisplayed(Ad arg0) {
    }

    @Override
    public void adClicked(Ad arg0) {
    }

    @Override
    public void adNotDisplayed(Ad arg0) {
        VideoDataAdapter.playAfterAd(loadListener.adapter, loadListener.position);
    }
}
