/*
 * Load callbacks for one StartApp interstitial started by ImageDataAdapter.showStartAppAd, holding
 * the ad, the adapter and the tapped position. A loaded ad is shown with a StartAppDisplayListener
 * that finishes the tap, and a failed load opens the gallery at once.
 */
package com.xx.video.downloader.player.adapters;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppLoadListener implements AdEventListener {

    public final StartAppAd adInstance;
    public final int position;
    public final ImageDataAdapter adapter;

    public StartAppLoadListener(ImageDataAdapter adapter, StartAppAd adInstance, int position) {
        this.adapter = adapter;
        this.adInstance = adInstance;
        this.position = position;
    }

    public void onReceiveAd(Ad ad) {
        adInstance.showAd(new StartAppDisplayListener(this));
    }

    public void onFailedToReceiveAd(Ad ad) {
        ImageDataAdapter.openGalleryAfterAd(adapter, position);
    }
}
