/*
 * Static helpers that build or run view animations for the clock widgets. Fades and left-edge
 * slides use view Animation objects, and wobble and pulse use property animators. The two endless
 * rotations drive the clock hands. The fade and slide helpers set visibility at once and then
 * start a 400 ms animation on the view. The rotation and wobble factories only build and return an
 * animation, and the caller attaches and starts it, as the clock-hand layout does with the
 * rotations.
 */
package com.syvitia.android.clock.ui.widget;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public final class AnimationShowUtils {

    /**
     * Fades the view in for STATE_SHOW (alpha 0 to 1) or out for STATE_HIDDEN (alpha 1 to 0) over
     * 400 ms. Visibility changes before the fade starts, not when it ends. A null state leaves
     * visibility alone and animates from 0 to 0.
     */
    public static void animateFade(final View view, AnimationState state, long delay) {
        float toAlpha = 1.0F;
        float fromAlpha = 0.0F;
        if(state == AnimationState.STATE_SHOW) {
            view.setVisibility(View.VISIBLE);
        } else if(state == AnimationState.STATE_HIDDEN) {
            view.setVisibility(View.INVISIBLE);
            fromAlpha = 1.0F;
            toAlpha = 0.0F;
        } else {
            toAlpha = 0.0F;
        }
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(400L);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the animation when it ends means its filled end alpha no longer
                // applies, so the view falls back to its own visibility and alpha.
                view.clearAnimation();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setAnimation(animation);
        animation.start();
    }

    /**
     * 从左侧 退场
     */
    public static void slideOut(View view, long delay) {
        view.setVisibility(View.INVISIBLE);
        // X moves from 0 to minus one of the view's own widths, so the view ends fully shifted
        // left of its place while the alpha in the same set fades it out. The set's 400 ms applies
        // to both children, and passing true to the set makes them share its interpolator.
        TranslateAnimation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setDuration(400L);
        animationSet.addAnimation(slide);
        animationSet.addAnimation(alpha);
        view.setAnimation(animationSet);
        view.startAnimation(animationSet);
    }

    /**
     * 从左侧 入场
     */
    public static void slideIn(View view, long delay) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        // This mirrors slideOut. The view starts one of its own widths to the left and
        // transparent, then slides back to its laid-out place while becoming opaque.
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setDuration(400L);
        animationSet.addAnimation(slide);
        animationSet.addAnimation(alpha);
        view.setAnimation(animationSet);
        view.startAnimation(animationSet);
    }

    /**
     * Builds, without starting, a 1000 ms animator with keyframes every 100 ms. Scale dips to 0.9
     * by 100 ms, grows to 1.3 by 300 ms, holds until 900 ms and ends at 1.0. Rotation swings
     * between -6 and +6 degrees from 100 ms to 900 ms and ends at 0.
     */
    public static ObjectAnimator createWobbleAnimator(View target, float rotation) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0.0f, 1.0f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.3f),
                Keyframe.ofFloat(0.4f, 1.3f),
                Keyframe.ofFloat(0.5f, 1.3f),
                Keyframe.ofFloat(0.6f, 1.3f),
                Keyframe.ofFloat(0.7f, 1.3f),
                Keyframe.ofFloat(0.8f, 1.3f),
                Keyframe.ofFloat(0.9f, 1.3f),
                Keyframe.ofFloat(1.0f, 1.0f)
        );
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0.0f, 1.0f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.3f),
                Keyframe.ofFloat(0.4f, 1.3f),
                Keyframe.ofFloat(0.5f, 1.3f),
                Keyframe.ofFloat(0.6f, 1.3f),
                Keyframe.ofFloat(0.7f, 1.3f),
                Keyframe.ofFloat(0.8f, 1.3f),
                Keyframe.ofFloat(0.9f, 1.3f),
                Keyframe.ofFloat(1.0f, 1.0f)
        );
        PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(
                View.ROTATION,
                Keyframe.ofFloat( 0.f, 0.f),
                Keyframe.ofFloat(.1f, -6.0f),
                Keyframe.ofFloat(.2f, -6.0f),
                Keyframe.ofFloat(.3f, 6.0f),
                Keyframe.ofFloat(.4f, -6.0f),
                Keyframe.ofFloat(.5f, 6.0f),
                Keyframe.ofFloat(.6f, -6.0f),
                Keyframe.ofFloat(.7f, 6.0f),
                Keyframe.ofFloat(.8f, -6.0f),
                Keyframe.ofFloat(.9f, 6.0f),
                Keyframe.ofFloat( 1.f, 0.f)
        );
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY, rotate);
        animator.setDuration(1000L);
        return animator;
    }

    /**
     * 创建顺时针转动动画 用于时钟样式指针动画
     */
    public static RotateAnimation createHourRotation(){
        // Pivots at half the view's own width and height, so the hand turns about its center.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0,
                36000,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        //线性变化(动画变换的速度)
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // 280,000 ms for 36,000 degrees is 100 turns, or one turn every 2,800 ms. Infinite repeat
        // and a linear interpolator keep that speed constant.
        rotateAnimation.setDuration(4 * 70 * 1000);
        //动画重复的次数
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        //是否在动画过后停留在此处
        rotateAnimation.setFillAfter(true);
        //设置动画延时
        rotateAnimation.setStartOffset(0);
        return rotateAnimation;
    }
	/**
     * 创建顺时针转动动画 用于时钟样式指针动画
     */
    public static RotateAnimation createMinuteRotation(){
        RotateAnimation rotateAnimation = new RotateAnimation(
                0,
                36000,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        //线性变化(动画变换的速度)
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // 70,000 ms for 100 turns is one turn every 700 ms, four times as fast as the hour
        // rotation.
        rotateAnimation.setDuration(10 * 7000);
        //动画重复的次数
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        //是否在动画过后停留在此处
        rotateAnimation.setFillAfter(true);
        //设置动画延时
        rotateAnimation.setStartOffset(0);
        return rotateAnimation;
    }

    /**
     * Shrinks the view to 0.9 on both axes and back to 1 over 400 ms, with X and Y running
     * together. The names resolve to setScaleX and setScaleY.
     */
    public static void pulse(final View view,int pulseSize){
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "ScaleX", 1f, 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "ScaleY", 1f, 0.9f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX,scaleY);
        animatorSet.setDuration(400L);
        animatorSet.start();
    }

    /**
     * Chooses animateFade's direction and the visibility it sets.
     */
    public enum AnimationState {
        STATE_SHOW,
        STATE_HIDDEN
    }
}
