/*
 * Animates a full-screen overlay in and out. show makes the view visible, fades its own color
 * background from transparent to opaque and slides each child up into place with an overshoot,
 * starting one view height below. dismiss slides the children back down, fades the background out
 * and hides the view when the fade ends. The style and the three durations are read when an
 * animation starts, so a setter takes effect on the next show or dismiss; a duration that was
 * never set is 0.
 */
package com.syvitia.android.clock.ui.widget.bounceviewlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

/**
 * Full-screen overlay for the add menu: show() fades in the background and bounces the children
 * up from the bottom edge, dismiss() drops them back and hides the view. It starts hidden.
 */
public class BounceView extends FrameLayout {

    public enum Style {
        ALPHA
    }

    /**
     * ALPHA is the only style, and animateBackground checks for it before attaching its alpha
     * update listener.
     */
    private Style bgAnimStyle = Style.ALPHA;
    private final ColorDrawable background = new ColorDrawable();
    /**
     * These stay at 0 unless set, which makes the matching animation jump straight to its end.
     */
    private int bgAnimDuration;
    private int pubAnimDuration;
    private int contentAnimDuration;

    public BounceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(background);
        setVisibility(GONE);
    }

    public void setBgAnimStyle(Style style) {
        this.bgAnimStyle = style;
    }

    public void setBounceBgColor(int color) {
        background.setColor(color);
    }

    public void setBgAnimDuration(int duration) {
        this.bgAnimDuration = duration;
    }

    /**
     * Duration of dismiss, for both the children and the background.
     */
    public void setPubAnimDuration(int duration) {
        this.pubAnimDuration = duration;
    }

    public void setContentAnimDuration(int duration) {
        this.contentAnimDuration = duration;
    }

    public void show() {
        setVisibility(VISIBLE);
        // 0 to 255 is the full alpha range of a drawable, so the background rises from invisible
        // to the alpha of the color given to setBounceBgColor.
        animateBackground(0, 255, bgAnimDuration);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Before the first layout the height is 0, so the screen height is used instead.
            float from = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
            ObjectAnimator animator = ObjectAnimator.ofFloat(child, "translationY", from, 0);
            animator.setInterpolator(new OvershootInterpolator());
            animator.setDuration(contentAnimDuration);
            animator.start();
        }
    }

    public void dismiss() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The slide starts from the child's current offset rather than from 0. It ends one
            // view height down, which is where show starts.
            ObjectAnimator.ofFloat(child, "translationY", child.getTranslationY(), getHeight())
                    .setDuration(pubAnimDuration).start();
        }
        ValueAnimator animator = animateBackground(255, 0, pubAnimDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden only after the background fade ends; the children use the
                // same duration, so they are out of sight by then.
                setVisibility(GONE);
            }
        });
    }

    /**
     * Returns the started animator so that dismiss can attach its end listener.
     */
    private ValueAnimator animateBackground(int from, int to, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        if (bgAnimStyle == Style.ALPHA) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    background.setAlpha((Integer) animation.getAnimatedValue());
                }
            });
        }
        animator.setDuration(duration);
        animator.start();
        return animator;
    }
}
