/*
 * Holds the bar geometry that FontSliderBar.initBar computes once: start and end x, centre y, tick
 * spacing and last index, plus label text, colours and the paints used to draw them. indexOfX maps
 * an x position to the nearest tick, which the slider uses to snap the thumb on release.
 */
package com.syvitia.app.framework.wl.ui.widget.fontsliderbar;

import android.graphics.Paint;

public final class TickBarState {

    final float startX;
    final float endX;
    final float barHalfHeight;
    final float centerY;
    final float textPadding;
    float textSize;
    int tickColor;
    float tickRadius;
    String middleLabel;
    String startLabel;
    String endLabel;
    private final float labelOffset;
    final float tickCenterY;
    final float textBaselineY;
    Paint linePaint;
    Paint textPaint;

    int maxIndex;
    float tickSpacing;

    public TickBarState(float startX, float centerY, float barLength, float barHalfHeight, int tickCount,
                        int lineColor, int textColor, float textSize, int textPadding, int tickColor,
                        float tickRadius, String middleLabel, String startLabel, String endLabel) {

        this.startX = startX;
        this.endX = startX + barLength;
        this.barHalfHeight = barHalfHeight;
        this.centerY = centerY;
        this.textPadding = textPadding;
        this.textSize = textSize;
        this.tickColor = tickColor;
        this.tickRadius = tickRadius;
        this.middleLabel = middleLabel;
        this.startLabel = startLabel;
        this.endLabel = endLabel;
        this.maxIndex = tickCount - 1;
        // tickCount must be at least 2 or this divides by zero; a 600-pixel bar with 3 ticks gives
        // maxIndex 2 and spacing 300.
        this.tickSpacing = barLength / maxIndex;
        // With a zero offset, the labels' base y and the tick dots both sit on the bar centre y.
        this.labelOffset = 0;
        this.textBaselineY = centerY - labelOffset; // text 基线
        this.tickCenterY = centerY + labelOffset; // tick circle centre

        this.linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        this.textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    public final int indexOfThumb(ThumbState thumb) {
        return indexOfX(thumb.centerX);
    }

    public final int indexOfX(float x) {
        float delta = x - startX;
        float spacing = this.tickSpacing;
        // Adding half a spacing before truncating rounds to the nearest tick: with spacing 300,
        // delta 149 gives 0 and delta 151 gives 1. The cast truncates toward zero, so x as far as
        // one and a half spacings left of startX still maps to 0.
        return (int) ((delta + spacing / 2) / spacing);
    }

    final float measureTextWidth(String label) {
        return textPaint.measureText(label);
    }
}
