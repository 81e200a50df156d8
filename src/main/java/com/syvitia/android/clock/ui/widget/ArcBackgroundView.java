/*
 * Draws a background filled with a vertical two-color gradient whose top edge is a curve.
 * onMeasure records the spec sizes. onDraw rebuilds the outline on every pass but reuses the shape
 * and gradient until the size changes.
 */
package com.syvitia.android.clock.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.device.DimensionUtil;

public class ArcBackgroundView extends View {

    private int mWidth;
    private int mHeight;
    private Path mPath;

    private ShapeDrawable shapeDrawable;
    private PathShape pathShape;
    private LinearGradient gradient;
    private int[] mColors;
    private int startColor;
    private int endColor;
    private int curveOffset;

    public ArcBackgroundView(final Context context, final AttributeSet mAttributes) {
        super(context, mAttributes);
        // Styled attributes 0, 1 and 2 are the start color, end color and curve offset. An unset
        // color keeps the field's current value, which is still 0 here.
        TypedArray mTypedArray = context.obtainStyledAttributes(mAttributes, R.styleable.ArcBackgroundView);
        startColor = mTypedArray.getColor(0, startColor);
        endColor = mTypedArray.getColor(1, endColor);
        curveOffset = mTypedArray.getDimensionPixelOffset(2, 0);

        mPath = new Path();
        mTypedArray.recycle();
        // End color comes first, so the gradient runs from endColor at the top to startColor at
        // the bottom.
        mColors = new int[]{endColor, startColor};
        shapeDrawable = new ShapeDrawable();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        mPath.reset();
        mPath.moveTo(0, DimensionUtil.dp2px(110.0F));
        // The top edge runs from 110 dp on the left to 70 dp on the right and bends toward a
        // control point. For a 1080 px wide view with curveOffset 30, that point is (270, 60).
        mPath.quadTo(mWidth / 4, curveOffset * 2, mWidth, DimensionUtil.dp2px(70.0F));
        mPath.lineTo(mWidth, mHeight);
        mPath.lineTo(0, mHeight);
        mPath.close();
        // The shape and gradient are built on the first draw and rebuilt whenever the width or
        // height differs from the one they were built for.
        if (pathShape == null || pathShape.getWidth() != mWidth || pathShape.getHeight() != mHeight) {
            pathShape = new PathShape(mPath, mWidth, mHeight);
            gradient = new LinearGradient(0, 0, 0, mHeight, mColors, null, Shader.TileMode.CLAMP);
        }

        shapeDrawable.setShape(pathShape);
        shapeDrawable.setBounds(0, 0, mWidth, mHeight);
        shapeDrawable.getPaint().setShader(gradient);
        shapeDrawable.draw(canvas);
    }
}
