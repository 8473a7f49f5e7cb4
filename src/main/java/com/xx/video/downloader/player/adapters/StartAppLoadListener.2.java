package com.xx.video.downloader.player.adapters;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

/**
 * First StartApp stage: a failed load opens the player at once, and a received ad is shown with a
 * display listener that opens it afterward.
 */
public class StartAppLoadListener implements AdEventListener {
    public final VideoDataAdapter adapter;
    public final StartAppAd ad;
    public final int position;

    public StartAppLoadListener(VideoDataAdapter adapter, StartAppAd ad, int position) {
        this.adapter = adapter;
        this.ad = ad;
        this.position = position;
    }

    @Override
    public void onFailedToReceiveAd(Ad arg0) {
        VideoDataAdapter.playAfterAd(adapter, this.position);
    }

    @Override
    public void onReceiveAd(Ad arg0) {
        ad.showAd(new StartAppDisplayListener(this));
    }
}
