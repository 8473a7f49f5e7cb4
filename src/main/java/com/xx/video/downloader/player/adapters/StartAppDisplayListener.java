/*
 * Display callbacks for a StartApp interstitial shown by StartAppLoadListener. The gallery opens
 * for the stored adapter and position whether the ad is closed or never shown.
 */
package com.xx.video.downloader.player.adapters;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

public class StartAppDisplayListener implements AdDisplayListener {

    public final StartAppLoadListener loadListener;

    public StartAppDisplayListener(StartAppLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void adHidden(Ad ad) {
        ImageDataAdapter.openGalleryAfterAd(loadListener.adapter, loadListener.position);
    }

    public void adDisplayed(Ad ad) {

    }

    public void adClicked(Ad ad) {

    }

    public void adNotDisplayed(Ad ad) {
        ImageDataAdapter.openGalleryAfterAd(loadListener.adapter, loadListener.position);
    }
}
