/*
 * Holds the thumb's movable x, fixed y, bitmap, paint and dragging flag, which FontSliderBar reads
 * when drawing and updates while handling touches.
 */
package com.syvitia.app.framework.wl.ui.widget.fontsliderbar;

import android.graphics.Bitmap;
import android.graphics.Paint;

public final class ThumbState {

    Paint paint = new Paint();

    boolean dragging;

    Bitmap mBitmap;

    float centerX;

    final float centerY;

    public ThumbState(float centerX, float centerY, Bitmap mBitmap) {
        this.mBitmap = mBitmap;
        this.centerX = centerX;

        this.centerY = centerY;
    }

}
