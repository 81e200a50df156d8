/*
 * Paints a filled circle centred on the view's top-left corner, so only the quarter that falls
 * inside the bounds shows, and a larger radius covers more of the view. Both constructors run init
 * to set up the one fill paint. setCurrentRadius stores the radius that onDraw reads and requests
 * a redraw. Touches are claimed only while a state-change listener is set; otherwise they pass on.
 */
package com.syvitia.android.clock.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class RevealBackgroundView extends View {
    private static final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private Paint fillPaint;
    private OnStateChangeListener stateChangeListener;
    private int state = 0;

    private int currentRadius;

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RevealBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The paint starts white with anti-aliasing and dithering. setFillPaintColor swaps the color
     * without invalidating, so a new color shows on the next redraw.
     */
    private void init() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFillPaintColor(int color) {
        fillPaint.setColor(color);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Centre (0,0) is the view's own corner, so radius r shows a quarter disc of radius r.
        canvas.drawCircle(0, 0, currentRadius, fillPaint);
    }

    public void setCurrentRadius(int radius) {
        this.currentRadius = radius;
        // invalidate schedules onDraw, which is where the new radius takes effect.
        invalidate();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public interface OnStateChangeListener {
    }
    private float x, y;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on the down event is what makes the later up event reach this view;
        // returning false lets the whole gesture go to views behind.
        if(stateChangeListener != null){
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Raw coordinates are screen-based, so the down and up points stay comparable even
                // if the view moves in between.
                x = event.getRawX();
                y = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                float xend = event.getRawX();
                float yend = event.getRawY();
                float distance = Math.abs(xend - x);
                float neardistance = Math.abs(yend - y);
                if (distance < 15) {
                }
            }
            return true;
        }else{
            return false;
        }
    }
}
