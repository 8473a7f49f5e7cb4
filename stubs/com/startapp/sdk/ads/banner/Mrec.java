// Stand-in for the StartApp ad SDK (not served here): the Mrec ad view, which stays empty because
// no ad service is reachable.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Mrec extends FrameLayout {
    public Mrec(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
