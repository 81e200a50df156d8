/*
 * Inflates a toast-like layout with a hint text and a cancel text into this LinearLayout, and
 * prepares 300 ms fade-out and fade-in alpha animations. When the fade-out ends, its listener
 * hides the view with GONE. Callers set the hint text, optionally reveal and label the cancel
 * text, attach its click listener, and may store a hide callback.
 */
package com.syvitia.android.clock.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.appsinnova.android.smartoclock.R;

/**
 * 自定义Toast
 */
public class CustomHintToast extends LinearLayout {

    private TextView hintText;
    private TextView cancelText;

    private Animation showAnimation;
    private Animation hideAnimation;
    private HideCallback hideCallback;


    /**
     * Constructor used by layout inflation; it delegates with defStyleAttr 0, so no default style
     * attribute applies.
     */
    public CustomHintToast(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHintToast(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before the findViewById calls, because both TextViews live in
        // view_custom_toast attached to this layout.
        inflate(getContext(), R.layout.view_custom_toast, this);
        hintText = findViewById(R.id.tv_hint);
        cancelText = findViewById(R.id.tv_cancel);

        hideAnimation = new AlphaAnimation(1f, 0f);
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE rather than INVISIBLE, so once fully faded the view takes no layout space.
                setVisibility(GONE);
                if(hideCallback!=null){
                    HideCallback callback = hideCallback;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Mirror of the hide animation, fading from fully transparent to opaque over the same 300
        // ms.
        showAnimation = new AlphaAnimation(0f, 1f);
        showAnimation.setDuration(300);
    }

    /**
     * 设置提示文字
     */
    public void setHintText(String text) {
        this.hintText.setText(text);
    }

    /**
     * 设置取消文字 设置之后就显示，否则都不显示
     */
    public void setCancelText(String text) {
        // The cancel text becomes visible on the first call and stays visible, because no method
        // here hides it again.
        this.cancelText.setVisibility(VISIBLE);
        this.cancelText.setText(text);
    }

    /**
     * 设置取消点击事件
     */
    public void setOnClickCancelListener(OnClickListener onClickListener) {
        this.cancelText.setOnClickListener(onClickListener);
    }

    /**
     * 设置 Toast Hide 回调
     */
    public void setOnHideCallback(HideCallback hideCallback){
        // Replaces any earlier callback; null is accepted, and the null check in the fade-out
        // listener skips it.
        this.hideCallback=hideCallback;
    }

    public interface HideCallback{
    }
}
