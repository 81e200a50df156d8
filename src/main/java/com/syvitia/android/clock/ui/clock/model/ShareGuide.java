package com.syvitia.android.clock.ui.clock.model;

/**
 * One page of the share guide carousel: a drawable, a title and a memo.
 */
public class ShareGuide {
    private int showImage;
    private String title;
    private String memo;

    public int getShowImage() {
        return showImage;
    }

    public void setShowImage(int showImage) {
        this.showImage = showImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
