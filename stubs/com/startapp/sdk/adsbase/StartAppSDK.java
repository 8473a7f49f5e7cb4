// Stand-in for the StartApp ad SDK (not served here): no ad service is reachable, so there is
// nothing to start.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }

    public static void init(Context context, String appId, SDKAdPreferences preferences) {
    }
}
