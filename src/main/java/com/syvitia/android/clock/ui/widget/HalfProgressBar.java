/*
 * Draws a gauge as the upper half of a circle, with a background arc under a progress arc whose
 * sweep is progress over maxProgress. Setters request a redraw through postInvalidate.
 */
package com.syvitia.android.clock.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.appsinnova.android.smartoclock.R;

public class HalfProgressBar extends View {

    private Paint paint;
    private RectF arcBounds;

    private int progress;
    private int maxProgress = 100;
    private float strokeWidth = 9f;
    private float padding = 20f;
    private int progressColor;
    private int backgroundColor;

    public int getProgress() {
        return progress;
    }

    /**
     * Clamps the input, so the stored progress stays within 0 to maxProgress.
     */
    public void setProgress(int progress) {

        if (progress < 0) {
            progress = 0;
        }

        if (progress > maxProgress) {
            progress = maxProgress;
        }

        if (progress <= maxProgress) {
            this.progress = progress;
            postInvalidate();
        }
    }

    /**
     * Only stores the new maximum, without re-clamping progress or redrawing, so the change shows
     * on the next draw.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        postInvalidate();
    }

    public HalfProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public HalfProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);


    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HalfProgressBar);
        // Attribute 0 is the background color and attribute 1 the progress color.
        progressColor = typedArray.getColor(1, Color.YELLOW);
        backgroundColor = typedArray.getColor(0, Color.YELLOW);
        typedArray.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcBounds = new RectF();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        //draw background
        paint.setColor(backgroundColor);
        paint.setStrokeWidth(strokeWidth + 2);
        // The bounds depend only on the width. For a 300 px wide view they are left 4.5, top 20,
        // and right and bottom 290.
        arcBounds.left = strokeWidth / 2f;
        arcBounds.top = padding;
        arcBounds.right = width - padding / 2f;
        arcBounds.bottom = width - padding / 2f;
        // Starting at 180 degrees and sweeping 180 clockwise covers the top half, from left to
        // right. The background stroke is 2 px wider than the progress stroke.
        canvas.drawArc(arcBounds, 180, 180, false, paint);
        //draw progress
        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);
        // For example, progress 25 of 100 sweeps 45 degrees.
        float sweepAngle = progress / (float) maxProgress * 180;
        canvas.drawArc(arcBounds, 180, sweepAngle, false, paint);

    }
}
