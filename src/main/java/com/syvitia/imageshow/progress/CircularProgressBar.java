package com.syvitia.imageshow.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress view: a ring filled clockwise from the top, with the percentage in the middle
 * when enabled. It hides itself once progress reaches max, unless a subclass overrides
 * resetVisibility.
 */
public class CircularProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private int progress;
    private int max = 100;
    private boolean progressEnabled = true;
    private boolean rateTextEnabled = true;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = Math.min(progress, max);
        resetVisibility(this.progress >= max ? GONE : VISIBLE);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    /**
     * Whether the ring and text are drawn at all.
     */
    public void enableProgress(boolean enable) {
        progressEnabled = enable;
        invalidate();
    }

    /**
     * Whether the percentage text is drawn inside the ring.
     */
    public void setEnableRageText(boolean enable) {
        rateTextEnabled = enable;
        invalidate();
    }

    /**
     * Called on every progress change with GONE at max and VISIBLE otherwise.
     */
    public void resetVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        float stroke = Math.min(width, height) / 12f;
        ringPaint.setStrokeWidth(stroke);
        textPaint.setTextSize(Math.min(width, height) / 4f);
        ringBounds.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!progressEnabled || progress < 0) {
            return;
        }
        ringPaint.setColor(0x4DFFFFFF);
        canvas.drawArc(ringBounds, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.WHITE);
        canvas.drawArc(ringBounds, -90, 360f * progress / max, false, ringPaint);
        if (rateTextEnabled) {
            float y = ringBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(progress * 100 / max + "%", ringBounds.centerX(), y, textPaint);
        }
    }
}
