// Stand-in for the StartApp ad SDK (not served here). No ad service is reachable, so every load
// answers "no ad" through onFailedToReceiveAd and nothing is ever shown.
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {
    public enum AdMode { AUTOMATIC, VIDEO }

    public StartAppAd(Context context) {
    }

    public boolean loadAd(AdEventListener listener) {
        return loadAd(AdMode.AUTOMATIC, listener);
    }

    public boolean loadAd(AdMode mode, AdEventListener listener) {
        listener.onFailedToReceiveAd(this);
        return false;
    }

    public boolean isReady() {
        return false;
    }

    public boolean showAd() {
        return false;
    }

    public boolean showAd(AdDisplayListener listener) {
        listener.adNotDisplayed(this);
        return false;
    }

    public static void disableSplash() {
    }

    public static void onBackPressed(Activity activity) {
    }
}
