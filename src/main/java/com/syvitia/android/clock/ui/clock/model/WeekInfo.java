package com.syvitia.android.clock.ui.clock.model;

/**
 * One cell of the weekday or month-day selector: its number, whether it is selected, and whether
 * the connector to the selected neighbour on the left or right is drawn.
 */
public class WeekInfo {
    private int pos;
    private boolean sel;
    private boolean leftShow;
    private boolean rightShow;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public boolean isLeftShow() {
        return leftShow;
    }

    public void setLeftShow(boolean leftShow) {
        this.leftShow = leftShow;
    }

    public boolean isRightShow() {
        return rightShow;
    }

    public void setRightShow(boolean rightShow) {
        this.rightShow = rightShow;
    }
}
