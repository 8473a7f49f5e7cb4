/*
 * Feeds every touch to a ScaleGestureDetector. Its callback multiplies a running scale by each
 * pinch step and applies the result as the view's X and Y scale, with the pivot at the fingers'
 * focus point.
 */
package com.xx.video.downloader.player.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user zooms with a pinch, between its own size and five times that, around the
 * point between the fingers.
 */
public class TouchImageView extends AppCompatImageView {
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to [1, 5]: at 4, a step of 1.5 would give 6 and is held at 5, and
                // pinching in never goes below the view's own size.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 5f));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Consuming every event, even the first down, keeps the rest of the gesture coming to this
        // view.
        return true;
    }
}
