/*
 * Draws the current drawable through a bitmap shader in one of two shapes. Type 0 is a circle with
 * a ring border, and onMeasure makes the view square. Type 1 is a rounded rectangle inside a
 * border frame, and optional flags square off its top or bottom corners. onSizeChanged and
 * buildRects keep the outer and inner rectangles in step with the size and border width. onDraw
 * reads those rectangles for type 1, so they must exist before a type 1 draw. Setters take dp
 * values, convert them to pixels, then relayout or redraw.
 */
package com.syvitia.android.clock.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import com.appsinnova.android.smartoclock.R;

@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {
    public int borderWidth;
    private int cornerRadius;
    @ColorInt
    public int borderColor;
    private int imageType;
    public Paint borderPaint;
    public RectF outerRect;
    public RectF innerRect;
    public Paint imagePaint;
    private boolean bottomCorners;
    private boolean topCorners;
    public BitmapShader bitmapShader;
    private int measuredSize;
    public Matrix mMatrix;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Styleable indexes read here: 3 corner radius (default 6dp), 0 border width (default 0),
        // 1 border color (default white), 4 image type (default 0), 5 bottom corners, 2 top
        // corners; they must match the styleable's attribute order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        cornerRadius = typedArray.getDimensionPixelSize(3, (int) TypedValue.applyDimension(TypedValue.
                        COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));

        borderWidth = typedArray.getDimensionPixelSize(0, (int) TypedValue.
                applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().
                        getDisplayMetrics()));
        borderColor = typedArray.getColor(1, Color.WHITE);
        imageType = typedArray.getInt(4, 0);
        bottomCorners = typedArray.getBoolean(5, false);
        topCorners = typedArray.getBoolean(2, false);
        // recycle hands the array back to the pool, so every value is read before this line.
        typedArray.recycle();

        mMatrix = new Matrix();
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);

        borderPaint = new Paint();
        // setBorderColor updates both this paint and the field; changing the field alone would not
        // recolor the border.
        borderPaint.setColor(borderColor);
        borderPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content square uses the shorter measured side and adds the border on both sides:
        // 100x80 measured with a 4px border gives measuredSize 80 and a final size of 88x88.
        if (imageType == 0) {
            measuredSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(measuredSize + borderWidth * 2, measuredSize + borderWidth * 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap;
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // A BitmapDrawable gives its bitmap directly. Any other drawable is rasterized into a new
        // ARGB_8888 bitmap at its intrinsic size on every draw. Drawables without a positive
        // intrinsic size draw nothing.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            if (w <= 0 || h <= 0) {
                return;
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvasDrawable = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvasDrawable);
        }

        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0F;

        // Circle: the bitmap's shorter side is scaled to measuredSize (200x300 into 80 gives 0.4).
        // Rectangle: the bitmap is scaled to cover the whole view, anchored top-left because the
        // matrix has no translation (100x50 in 200x200 gives scaleW 2, scaleH 4, scale 4).
        if (imageType == 0) {
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            scale = measuredSize * 1.0F / size;
        } else if (imageType == 1) {
            if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                float scaleW = getWidth() * 1.0F / bitmap.getWidth();
                float scaleH = getHeight() * 1.0F / bitmap.getHeight();
                scale = Math.max(scaleW, scaleH);
            }
        }
        mMatrix.setScale(scale, scale);
        bitmapShader.setLocalMatrix(mMatrix);
        imagePaint.setShader(bitmapShader);
        // The outer rect is drawn in the border color first and the inner rect in the image on
        // top, so the border shows as a frame borderWidth wide.
        if (imageType == 1) {
            canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, borderPaint);
            canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, imagePaint);
            // Each corner square is painted in the border color and then in the image paint over
            // it. The flagged corners end up square, and only the other corners stay rounded.
            if (bottomCorners) {
                canvas.drawRect(0, canvas.getHeight() - cornerRadius, cornerRadius, canvas.getHeight(), borderPaint);
                canvas.drawRect(canvas.getWidth() - cornerRadius, canvas.getHeight() - cornerRadius, canvas.getWidth(), canvas.getHeight(), borderPaint);
                canvas.drawRect(0, canvas.getHeight() - cornerRadius, cornerRadius, canvas.getHeight(), imagePaint);
                canvas.drawRect(canvas.getWidth() - cornerRadius, canvas.getHeight() - cornerRadius, canvas.getWidth(), canvas.getHeight(), imagePaint);
            }
            if (topCorners) {
                canvas.drawRect(0, 0, cornerRadius, cornerRadius, borderPaint);
                canvas.drawRect(canvas.getWidth() - cornerRadius, 0, canvas.getWidth(), cornerRadius, borderPaint);
                canvas.drawRect(0, 0, cornerRadius, cornerRadius, imagePaint);
                canvas.drawRect(canvas.getWidth() - cornerRadius, 0, canvas.getWidth(), cornerRadius, imagePaint);
            }
        } else {
            // Both circles share the centre borderWidth + radius. With measuredSize 80 and border
            // 4 the centre is 44, the ring radius is 44 and the image radius is 40.
            int radius = measuredSize / 2;
            canvas.drawCircle(borderWidth + radius, borderWidth + radius, borderWidth + radius, borderPaint);
            canvas.drawCircle(borderWidth + radius, borderWidth + radius, radius, imagePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rectangles are built only for type 1; switching to type 1 later goes through buildRects
        // instead.
        if (imageType == 1) {
            outerRect = new RectF(0, 0, w, h);
            innerRect = new RectF(
                    borderWidth, borderWidth, w - borderWidth, h - borderWidth);
        }
    }

    public void setCornerRadius(int cornerRadius) {
        // The argument is in dp and is converted before the comparison, so the field always holds
        // pixels; the view redraws only when the value changes.
        cornerRadius = dpToPx(cornerRadius);
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            invalidate();
        }
    }

    public void setBorder(int border) {
        border = dpToPx(border);
        if (borderWidth != border) {
            borderWidth = border;
            // Border width changes the inner rect for type 1 and the measured size for type 0, so
            // the view both relayouts and redraws.
            if (imageType == 1) {
                buildRects(getWidth(), getHeight());
            }
            requestLayout();
            invalidate();
        }
    }

    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setImageType(int imageType) {
        if (this.imageType != imageType) {
            this.imageType = imageType;
            // Any value other than 0 or 1 becomes 0. The comparison runs before this step, so
            // asking for 5 while already 0 still requests a layout.
            if (this.imageType != 1 && this.imageType != 0) {
                this.imageType = 0;
            }
            if (this.imageType == 1) {
                buildRects(getWidth(), getHeight());
            }
            requestLayout();
        }
    }

    /**
     * Same geometry as onSizeChanged, using the current size, for changes made outside a size
     * change.
     */
    private void buildRects(int w, int h) {
        outerRect = new RectF(0, 0, w, h);
        innerRect = new RectF(borderWidth, borderWidth, w - borderWidth, h - borderWidth);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()
        );
    }
}
