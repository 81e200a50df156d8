/*
 * Horizontal progress bar drawn in layers. An optional rounded background and an optional start
 * image cover the whole view. Above them come a rounded inner bar whose length follows currentNum
 * over max, and an end image stretched over that filled part. Sizes come only from exact measure
 * specs, and setters redraw.
 */
package com.syvitia.android.clock.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.appsinnova.android.smartoclock.R;

public class HorzProgressView extends View {

    private Drawable startDrawable;
    private Drawable endDrawable;
    private Paint mPaint;
    private Paint backgroundPaint;
    private Paint inLinePaint;
    private int mWidth;
    private int mHeight;

    private double max = 100;
    private double currentNum = 00;
    private int backgroundColor = Color.TRANSPARENT;
    private int inLineColor = Color.TRANSPARENT;
    private int inLineWidth;

    public HorzProgressView(Context context) {
        this(context, null);
    }

    public HorzProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorzProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorzProgressView);
        // Attribute indices are 6 for the current value, 2 the maximum, 0 the background color, 3
        // the inner bar color, 1 the start image, 4 the end image and 5 the inner bar thickness.
        currentNum = typedArray.getInteger(6, 0);
        max = typedArray.getInteger(2, 100);
        backgroundColor = typedArray.getColor(0, Color.TRANSPARENT);
        inLineColor = typedArray.getColor(3, Color.TRANSPARENT);
        startDrawable = typedArray.getDrawable(1);
        endDrawable = typedArray.getDrawable(4);
        inLineWidth = typedArray.getDimensionPixelSize(5, 0);
        typedArray.recycle();


        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeWidth(mHeight);
        backgroundPaint.setStrokeCap(Paint.Cap.SQUARE);

        inLinePaint = new Paint();
        inLinePaint.setAntiAlias(true);
        inLinePaint.setColor(inLineColor);
        inLinePaint.setStrokeWidth(inLineWidth);
        inLinePaint.setStrokeCap(Paint.Cap.SQUARE);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only an EXACTLY spec updates the stored size. Otherwise the previous value, 0 at first,
        // becomes the measured size.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            mHeight = MeasureSpec.getSize(heightMeasureSpec);

        }
        // A thickness of 0 makes the inner bar as thick as the view is tall, and the value then
        // stays fixed.
        if (inLineWidth == 0) {
            inLineWidth = mHeight;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //draw background
        if (backgroundColor != Color.TRANSPARENT) {
            int left = 0;
            int top = mHeight - mHeight;
            int right = mWidth;
            int bottom = mHeight;
            RectF bgRect = new RectF();
            bgRect.set(left, top, right, bottom);
            Paint paint = backgroundPaint;
            canvas.drawRoundRect(bgRect, (float) (mHeight / 2), (float) (mHeight / 2), paint);
        }
        //draw start drawable
        if (startDrawable != null) {
            // The start and end images are cast to BitmapDrawable, and each bitmap is scaled into
            // its rectangle.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) startDrawable;
            Rect startRect = new Rect(0, 0, mWidth, mHeight);
            canvas.drawBitmap(bitmapDrawable.getBitmap(), null, startRect, mPaint);
        }
        //draw in-line
        //进度条起始X坐标
        int start = (mHeight - inLineWidth) / 2;
        int end = (int) (((mWidth - start) * (currentNum / max)));
        if (inLineColor != Color.TRANSPARENT) {
            Paint paint = inLinePaint;
            int inLineTop = (mHeight - inLineWidth) / 2;
            // The rounded bar is drawn only when it is at least as long as it is thick. The clip
            // and circle that follow draw a round cap at the start, cut to the bar's length, so a
            // short bar still shows. The clip stays in effect for the end image, which uses the
            // same rectangle.
            if ((end - start) >= inLineWidth) {
                RectF rectF = new RectF();
                rectF.set(start, inLineTop, end, mHeight - inLineTop);
                canvas.drawRoundRect(rectF, (float) (inLineWidth / 2), (float) (inLineWidth / 2), paint);
            }
            RectF rectF = new RectF(start, inLineTop, end, mHeight - inLineTop);
            canvas.clipRect(rectF);
            canvas.drawCircle(start + inLineWidth / 2, inLineTop + inLineWidth / 2, inLineWidth / 2, paint);
        }
        if (endDrawable != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) endDrawable;
            Rect endRect = new Rect(start, (mHeight - inLineWidth) / 2, end, (mHeight - inLineWidth) / 2 + inLineWidth);
            canvas.drawBitmap(bitmapDrawable.getBitmap(), null, endRect, mPaint);
        }
    }

    public void setMax(double max) {
        this.max = max;
        invalidate();
    }

    public void setCurrentNum(double num) {
        this.currentNum = num;
        // Values above max are cut to max.
        if (currentNum > max) {
            currentNum = max;
        }
        invalidate();
    }

    public void setInLineColor(int inLineColor) {
        // An unchanged color returns early, without touching the paint or redrawing.
        if (this.inLineColor == inLineColor) {
            return;
        }
        this.inLineColor = inLineColor;
        inLinePaint.setColor(this.inLineColor);
        invalidate();
    }
}
