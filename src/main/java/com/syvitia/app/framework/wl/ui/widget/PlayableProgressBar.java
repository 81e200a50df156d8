/*
 * Drives a circular progress ball through three looks chosen by the progress value. A negative
 * value shows a centered download icon whose alpha pulses without end. A value from zero to just
 * under the maximum shows the ring with its text. A value at or above the maximum swaps in a
 * play-icon background and turns the ring off. setProgress is the single place that switches
 * between these looks; the icon bounds and the animation are kept in fields so that onSizeChanged
 * and onDraw can reuse them.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.imageshow.progress.CircularProgressBar;

/**
 * 可播放的进度球
 */
public class PlayableProgressBar extends CircularProgressBar {

    public PlayableProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starting at 100 normally puts the view straight into the finished play look, as long as
        // the maximum is 100 or less.
        setProgress(100);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The icon bounds come from the measured size, so they are worked out again whenever the
        // size changes, including the first layout after setProgress ran while the size was still
        // zero.
        if (downloadIcon != null) {
            setCenterBounds(downloadIcon);
        }
    }

    @Override
    public void resetVisibility(int visibility) {

    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        // Reads back the stored value instead of the argument, so the branch below follows
        // whatever the superclass kept.
        int p = getProgress();
        // A negative value stands for the pending-download look. The icon and the animation are
        // built once on first use and then reused on later negative calls.
        if (p < 0) {
            enableProgress(true);
            setEnableRageText(false);
            setBackgroundDrawable(null);
            if (mAnimation == null) {
                if (downloadIcon == null)
                    downloadIcon = getResources().getDrawable(
                            R.drawable.ic_progress_download);
                if (downloadIcon != null) {
                    downloadIcon = downloadIcon.mutate();
                    setCenterBounds(downloadIcon);
                }
                mAnimation = new Animation() {
                    @Override
                    protected final void applyTransformation(
                            float interpolatedTime, Transformation t) {
                        // Alpha goes from 255 at time 0 to Math.round(0.7 * 255) = 179 at time 1.
                        // Because the repeat mode is REVERSE, it swings back and forth between
                        // these two values.
                        downloadIcon.setAlpha(Math.round((1 - 0.3f
                                        * interpolatedTime) * 255));
                        invalidate(downloadIcon.getBounds());
                    }
                };
                mAnimation.setDuration(1500);
                mAnimation.setRepeatCount(Animation.INFINITE);
                mAnimation.setRepeatMode(Animation.REVERSE);
                mAnimation.setInterpolator(new LinearInterpolator());
            }
            // Skips the restart when the animation is already running, so repeated negative
            // updates do not reset the pulse.
            if (mAnimation.hasStarted() == false)
                startAnimation(mAnimation);
        } else {
            if (mAnimation != null && mAnimation.hasStarted()) {
                // Stamps a start time before cancelling so the animation finishes cleanly.
                // setAnimation(null) then detaches it, and hasStarted() in onDraw decides whether
                // the icon is still painted.
                mAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
                mAnimation.cancel();
                setAnimation(null);
            }
            // At or past the maximum the play picture is shown as the background and the ring is
            // hidden.
            if (p >= getMax()) {
                setBackgroundResource(R.drawable.ic_progress_play);
                enableProgress(false);
            } else {
                setBackgroundDrawable(null);
                enableProgress(true);
                setEnableRageText(true);
            }
        }
    }

    Drawable downloadIcon;
    private Animation mAnimation;

    private void setCenterBounds(Drawable layer) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Before measuring the size is zero and no bounds are set. onSizeChanged calls this again
        // once the size is known.
        if (w <= 0 || h <= 0) {
            return;
        }
        int intrinsicWidth = layer.getIntrinsicWidth();
        int intrinsicHeight = layer.getIntrinsicHeight();
        // Example: a 100-pixel view with a 48-pixel icon gives an offset of 26, so the bounds run
        // from 26 to 74.
        int sx = Math.round((w - intrinsicWidth) / 2f);
        int sy = Math.round((h - intrinsicHeight) / 2f);
        Rect newBounds = new Rect();
        newBounds.right = intrinsicWidth;
        newBounds.bottom = intrinsicHeight;
        newBounds.offset(sx, sy);
        layer.setBounds(newBounds);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The icon is painted only while its animation has started, which drops it once any
        // non-negative progress cancels the animation.
        if (downloadIcon != null && mAnimation != null
                && mAnimation.hasStarted()) {
            downloadIcon.draw(canvas);
        }
    }

}
