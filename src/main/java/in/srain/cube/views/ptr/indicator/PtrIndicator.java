/*
 * Holds the positions of a pull-to-refresh header and answers threshold questions about them.
 * Callers feed each new position through setCurrentPos, which keeps the previous one in lastPos,
 * so the "just" checks compare the step between two consecutive updates. The refresh offset is
 * derived from the header height and a ratio, and it is recomputed whenever either of them
 * changes.
 */
package in.srain.cube.views.ptr.indicator;

import android.graphics.PointF;

public final class PtrIndicator {

    private int savedPos = 0;
    public int headerHeight;
    public float currentPercent;
    public float lastPercent;
    public int currentPos = 0;
    public int lastPos = 0;
    public int pressedPos = 0;
    public PointF pressedPoint = new PointF();
    public float resistance = 1.7f;
    public float ratioOfHeaderHeightToRefresh = 1.2f;
    public boolean isUnderTouch = false;
    /**
     * Derived value: with headerHeight 100 and ratio 1.2, (int)(100 * 1.2) gives 120, and any
     * fraction is truncated.
     */
    protected int offsetToRefresh = 0;

    // A negative value falls back to the header height
    public int offsetToKeepHeaderWhileLoading = -1;

    public final void savePos() {
        savedPos = currentPos;
    }

    public final boolean isAboveSavedPos() {
        return currentPos >= savedPos;
    }

    public final void setRatioOfHeaderHeightToRefresh(float ratio) {
        ratioOfHeaderHeightToRefresh = ratio;
        offsetToRefresh = (int) (headerHeight * ratioOfHeaderHeightToRefresh);
    }

    public final int getOffsetToRefresh() {
        return offsetToRefresh;
    }

    public final void setOffsetToRefresh(int offset) {
        ratioOfHeaderHeightToRefresh = (float) headerHeight / offset;
        offsetToRefresh = offset;
    }

    /**
     * Must be called for each move so that lastPos holds the prior position. Calling it twice with
     * the same value makes lastPos equal currentPos, and that turns every transition check false.
     */
    public final void setCurrentPos(int current) {
        lastPos = currentPos;
        currentPos = current;
    }

    public final void setHeaderHeight(int height) {
        headerHeight = height;
        offsetToRefresh = (int) (ratioOfHeaderHeightToRefresh * headerHeight);
    }

    public final boolean isAboveStart() {
        return currentPos > 0;
    }

    public final boolean hasJustLeftStart() {
        return lastPos == 0 && isAboveStart();
    }

    public final boolean hasJustReturnedToStart() {
        return lastPos != 0 && isAtStart();
    }

    public final boolean isOverRefreshOffset() {
        return currentPos >= offsetToRefresh;
    }

    public final boolean isPosChanged() {
        return currentPos != pressedPos;
    }

    public final boolean isAtStart() {
        return currentPos == 0;
    }

    /**
     * True only on the update where the position goes from below the refresh offset to at or above
     * it, e.g. lastPos 110 and currentPos 125 with offset 120.
     */
    public final boolean hasJustCrossedRefreshOffset() {
        return lastPos < offsetToRefresh && currentPos >= offsetToRefresh;
    }

    public final boolean hasJustCrossedHeaderHeight() {
        return lastPos < headerHeight && currentPos >= headerHeight;
    }

    public final boolean isOverKeepHeader() {
        return currentPos > getOffsetToKeepHeaderWhileLoading();
    }

    /**
     * Zero is a valid explicit offset and is returned as is.
     */
    public final int getOffsetToKeepHeaderWhileLoading() {
        return offsetToKeepHeaderWhileLoading >= 0 ? offsetToKeepHeaderWhileLoading : headerHeight;
    }

    public final boolean isAtPos(int pos) {
        return currentPos == pos;
    }
}
