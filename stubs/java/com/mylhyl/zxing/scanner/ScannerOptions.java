/*
 * Stand-in for the mylhyl Android-ZXing scanner library (com.mylhyl:zxingscanner), which no
 * registry serves; written from the app's calls (TaskQrCodeScannerActivity).
 */
package com.mylhyl.zxing.scanner;

/**
 * Look and decoding options of a {@link ScannerView}, made with {@link Builder}.
 */
public final class ScannerOptions {

    /** How the moving laser is drawn. */
    public enum LaserStyle {
        /** a line in the laser colour */
        COLOR_LINE,
        /** a drawable resource that slides down, revealed from the top of the scan area */
        RES_GRID
    }

    LaserStyle laserStyle = LaserStyle.COLOR_LINE;
    int laserLineColor = 0xff00ff00;
    int laserLineResId;
    /** pixels the laser moves on each redraw */
    int laserLineMoveSpeed = 6;
    boolean laserMoveFullScreen;
    int frameCornerColor = laserLineColor;
    boolean frameCornerHide;
    boolean frameHide;
    String tipText = "将二维码放入框内，即可自动扫描";
    boolean tipTextToFrameTop;
    int frameOutsideColor = 0x60000000;
    boolean createQrThumbnail;

    private ScannerOptions() {
    }

    public static final class Builder {
        private final ScannerOptions options = new ScannerOptions();

        public ScannerOptions build() {
            return options;
        }

        /** @param value the line colour for {@link LaserStyle#COLOR_LINE}, else a drawable resource id */
        public Builder setLaserStyle(LaserStyle style, int value) {
            options.laserStyle = style;
            if (style == LaserStyle.COLOR_LINE) {
                options.laserLineColor = value;
            } else {
                options.laserLineResId = value;
            }
            return this;
        }

        public Builder setLaserMoveSpeed(int moveSpeed) {
            options.laserLineMoveSpeed = moveSpeed;
            return this;
        }

        /** Moves the laser over the whole view instead of inside the frame. */
        public Builder setLaserMoveFullScreen(boolean fullScreen) {
            options.laserMoveFullScreen = fullScreen;
            return this;
        }

        public Builder setFrameCornerColor(int color) {
            options.frameCornerColor = color;
            return this;
        }

        public Builder setFrameCornerHide(boolean hide) {
            options.frameCornerHide = hide;
            return this;
        }

        public Builder setFrameHide(boolean hide) {
            options.frameHide = hide;
            return this;
        }

        /** Text shown next to the frame; empty shows none. */
        public Builder setTipText(String text) {
            options.tipText = text;
            return this;
        }

        public Builder setTipTextToFrameTop(boolean top) {
            options.tipTextToFrameTop = top;
            return this;
        }

        /** Colour of the mask drawn outside the frame. */
        public Builder setFrameOutsideColor(int color) {
            options.frameOutsideColor = color;
            return this;
        }

        /** Passes a picture of the decoded frame to the completion listener. */
        public Builder setCreateQrThumbnail(boolean thumbnail) {
            options.createQrThumbnail = thumbnail;
            return this;
        }
    }
}
