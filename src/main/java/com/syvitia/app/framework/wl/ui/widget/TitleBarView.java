/*
 * Wraps a title bar layout and, once it is inflated, caches its child views by fixed resource ids:
 * background, title text, back button, right bar, and right-side text. Callers get the bar from a
 * window with findTitleBar and then set the title, colors, background alpha, click listeners, and
 * extra right-side views through setters that act on those cached children. The children are
 * looked up only in onFinishInflate, so the setters expect an instance inflated from a layout that
 * contains those ids.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.widget.PressedImageButton;

/**
 * 通用标题详情类
 * 1：添加标题
 * 2：添加右侧按钮
 */
public class TitleBarView extends RelativeLayout {
    /**
     * These ids must exist inside the inflated layout; onFinishInflate looks them up only among
     * this view's descendants.
     */
    public static final  int titleTextId           = R.id.title_bar_title;
    public static final  int backButtonId          = R.id.rl_title_bar_back;
    public static final  int rightBarId            = R.id.ll_right_bar;
    public static final  int titleRightLayoutId    = R.id.rl_title_right;
    public static final  int titleRightTextId    = R.id.tv_title_right;

    public               OfficeTextView titleTextView;
    private View backgroundView;
    private View backButton;
    private LinearLayout       rightBarLayout;
    private View titleRightLayout;
    private TextView titleRightText;

    public TitleBarView(final Context context) {
        super(context);
    }

    public TitleBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TitleBarView(final Context context, final AttributeSet attrs, final int defStyleAttr,
                        final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Tries the bar's own id first. If that view is missing or is not a TitleBarView, it falls
     * back to the direct parent of the background view, and returns null if neither matches.
     */
    public static TitleBarView findTitleBar(Window window) {
        View view = window.findViewById(R.id.layout_title_bar);
        if (view instanceof TitleBarView) {
            return (TitleBarView) view;
        }
        View titleBackgroundView = window.findViewById(R.id.title_bar_background_view);
        if (titleBackgroundView != null) {
            ViewParent titleBackgroundParentView = titleBackgroundView.getParent();
            if (titleBackgroundParentView instanceof TitleBarView)
                return (TitleBarView) titleBackgroundParentView;
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children are resolved only here, after inflation. A bar built in code without
        // inflation keeps every field null.
        backgroundView = findViewById(R.id.title_bar_background_view);
        titleTextView = (OfficeTextView) findViewById(titleTextId);
        backButton = findViewById(backButtonId);
        rightBarLayout = (LinearLayout) findViewById(rightBarId);
        titleRightLayout = findViewById(titleRightLayoutId);
        titleRightText = (TextView) findViewById(titleRightTextId);
    }

    /**
     * Shows the right-side layout before setting the text. Like the other right-text setters, it
     * uses the cached views without a null check, so those ids must be in the layout.
     */
    public void setTitleRightText(String headRightText) {
        titleRightLayout.setVisibility(VISIBLE);
        titleRightText.setText(headRightText);
    }

    public void setTitleRightTextColor(int color) {
        titleRightText.setTextColor(color);
    }

    public void setTitleRightTextClickListener(OnClickListener listener) {
        titleRightLayout.setOnClickListener(listener);
    }

    public void setTitleBarBackgroundResource(@ColorRes @DrawableRes int resid) {
        if (backgroundView != null)
            backgroundView.setBackgroundResource(resid);
    }

    public void setTitleBarResId(@ColorRes @DrawableRes int resId) {
        if (backgroundView != null)
            backgroundView.setBackgroundResource(resId);
    }

    public void setTitleBarColor(@ColorInt int color) {
        if (backgroundView != null)
            backgroundView.setBackgroundColor(color);
    }

    /**
     * 设置标题栏透明度
     *
     * @param alpha 0.0 透明 - 1.0 不透明
     */
    public void setTitleBarAlpha(float alpha) {
        // Only the background child is faded, not the title or the buttons. It works only when
        // that child already has a background drawable.
        if (backgroundView != null) {
            Drawable bgDrawable = backgroundView.getBackground();
            if (bgDrawable != null) {
                // Mutating first keeps the alpha change from reaching other views that share the
                // same drawable state.
                bgDrawable = bgDrawable.mutate();
                if (alpha > 1.0f) {
                    alpha = 1.0f;
                } else if (alpha < 0.0f) {
                    alpha = 0.0f;
                }
                // Alpha is clamped to between 0 and 1 before scaling; for example, 0.5 gives
                // Math.round(127.5) = 128.
                bgDrawable.setAlpha(Math.round(alpha * 255));
            }
        }
    }

    public void setTitle(CharSequence hintText) {
        if (titleTextView != null)
            titleTextView.setText(hintText);
    }

    public OfficeTextView getTitleTextView() {
        return titleTextView;
    }

    public void setTitleClickListener(OnClickListener listener) {
        titleTextView.setOnClickListener(listener);
    }

    /**
     * Passes the value straight to setTextColor, so it is used as a color int, not looked up as a
     * resource.
     */
    public void setTitleResColor(final int resId) {
        titleTextView.setTextColor(resId);
    }


    public void setBackClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    /**
     * Replaces any earlier back listener with one that finishes the given activity.
     */
    public void setBackClickFinish(final Activity activity) {
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }


    public void setTitleBackBtnVisibility(int visible) {
        backButton.setVisibility(visible);
    }

    public View getTitleBarBackBtn() {
        return backButton;
    }


    /**
     * Appends to the right bar, so each call adds one more view instead of replacing the last one.
     */
    public void setTitleBarRightLayout(View customView) {
        if (rightBarLayout != null)
            rightBarLayout.addView(customView);
    }

    public void setTitleBarRightLayoutVisibility(int visible) {
        if (rightBarLayout != null)
            rightBarLayout.setVisibility(visible);
    }

    public void setTitleBarRightLayoutListener(OnClickListener listener) {
        rightBarLayout.setOnClickListener(listener);
    }

    public final void setBackIcon(int resId, String representation) {
        Drawable drawable = AppCompatResources.getDrawable(getContext(), resId);
        if (drawable != null) {
            DrawableCompat.wrap(drawable).mutate();
        }
        // The back icon is set on the view with id title_bar_up, which must be a
        // PressedImageButton.
        PressedImageButton item = (PressedImageButton) this.findViewById(R.id.title_bar_up);
        item.setImageDrawable(drawable);
    }

}
