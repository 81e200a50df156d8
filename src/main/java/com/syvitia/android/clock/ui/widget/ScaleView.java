/*
 * An image button the user can drag across the screen. onMeasure caches the view's size and the
 * screen limits, with the status bar taken off the height. The touch handler needs these values,
 * so dragging works only after a measure pass. Once a move drifts more than 10px from the
 * touch-down point, the view lays itself out at the dragged position, clamped inside those limits.
 */
package com.syvitia.android.clock.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.syvitia.device.DimensionUtil;
import com.syvitia.widget.PressedImageButton;

public class ScaleView extends PressedImageButton {

    private int screenWidth;
    private int screenHeight;
    private float touchStartX;
    private float touchStartY;
    private int width;
    private int height;
    private boolean moved = false;

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
        height = getMeasuredHeight();

        screenWidth = DimensionUtil.getScreenWidth();
        screenHeight = DimensionUtil.getScreenHeight()
                - getStatusBarHeight();
    }

    /**
     * Looks the platform status bar dimension up by name and returns its size in pixels.
     */
    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super call runs first so the button's own pressed handling still runs. While
        // enabled, every event is then claimed by returning true.
        super.onTouchEvent(event);
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                // getX is relative to this view. The view moves under the finger, so each move's
                // offset is how far the finger is ahead of its grab point, and adding it to
                // getLeft keeps that point under the finger.
                touchStartX = event.getX();
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float offsetX = moveX - touchStartX;
                float offsetY = moveY - touchStartY;
                if (Math.abs(offsetX) > 10 || Math.abs(offsetY) > 10) {
                    moved = true;

                    int left = (int) (getLeft() + offsetX);
                    int right = left + width;
                    int top = (int) (getTop() + offsetY);
                    int bottom = top + height;
                    // Clamping keeps the size fixed and moves the other edge with it. With
                    // screenWidth 1080 and width 200, a left of 950 gives right 1150, so right
                    // becomes 1080 and left 880.
                    if (left < 0) {
                        left = 0;
                        right = left + width;
                    } else if (right > screenWidth) {
                        right = screenWidth;
                        left = right - width;
                    }

                    if (top < 0) {
                        top = 0;
                        bottom = top + height;
                    } else if (bottom > screenHeight) {
                        bottom = screenHeight;
                        top = bottom - height;
                    }
                    layout(left, top, right, bottom);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Pressed state is cleared when the gesture ends or is cancelled.
                setPressed(false);
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                break;
        }
        return true;


    }
}
