/*
 * A tab button that inflates a layout with a title, an icon and an unread badge. A click reports
 * its index through the public tabSelectedListener, which is read at click time and may be set at
 * any point. The index is 0 until setIndex is called. After each layout the unread count badge is
 * moved back inside the tab's width if it overhangs.
 */
package com.syvitia.android.clock.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;

public class TabButton extends FrameLayout {

    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_tab_button, this, true);
        titleView = findViewById(R.id.tab_btn_title);
        unreadCountView = findViewById(R.id.tab_unread_notify_cnt);
        unreadNotifyView = findViewById(R.id.tab_unread_notify);
        iconView =  findViewById(R.id.img_tab_icon);

        // Field initializers run right after super(), so onClickListener is already set when this
        // line uses it.
        setOnClickListener(onClickListener);
    }

    private TextView titleView;

    private TextView unreadCountView;
    private View unreadNotifyView;
    private ImageView iconView;
    private int mIndex;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != tabSelectedListener) {
                // fromUserClick is always true on this path.
                tabSelectedListener.onTabSelected(mIndex, true);
            }
        }
    };

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public final void setIconWithAnimation(int resId, boolean animate) {
        iconView.setImageResource(resId);
        if (animate) {
            animateScale(iconView);
        }
    }

    private static void animateScale(View view) {
       // The property names map to setScaleX and setScaleY. The icon dips to 60%, overshoots to
       // 150% and settles at 100% over 400 ms, both axes together.
       ObjectAnimator  scaleX = ObjectAnimator.ofFloat(view, "ScaleX", 1.0F, 0.6F, 1.5F, 1.0F);
       ObjectAnimator  scaleY = ObjectAnimator.ofFloat(view, "ScaleY", 1.0F, 0.6F, 1.5F, 1.0F);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(scaleX, scaleY);
        animSet.setDuration(400);
        animSet.start();
    }

    public void setSelectedButton(boolean isSelected) {
        // Selection is set on both the title and the whole frame so that selector resources on
        // either one can react.
        titleView.setSelected(isSelected);
        setSelected(isSelected);

    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: width 100 and a 50-wide badge at 80..130 is moved to 50..100. A badge wider
        // than the tab is laid out from 0 to the tab's width.
        if (unreadCountView.getVisibility() != View.GONE) {
            int tvRight = unreadCountView.getRight();
            int tvLeft = unreadCountView.getLeft();
            int width = getWidth();

            if (tvRight > width) {
                int newLeft = Math.max(0, width - unreadCountView.getWidth());
                unreadCountView.layout(newLeft, unreadCountView.getTop(), width, unreadCountView.getBottom());
            } else if (tvLeft < 0) {
                // A badge that overhangs the left edge starts at 0 and keeps its width, cut to the
                // tab's width if wider.
                unreadCountView.layout(0, unreadCountView.getTop(), Math.min(width, unreadCountView.getWidth()), unreadCountView.getBottom());
            }
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int tabIndex, boolean fromUserClick);
    }

    public OnTabSelectedListener tabSelectedListener;

}
