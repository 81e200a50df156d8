package com.syvitia.clock.core.module.clock.model;

/**
 * 需要扫描的二维码/条形码
 */
public class ClockScanQrCodeContent {

    /**
     * The scanned code value and its note.
     */
    public String name;
    public String note;

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }
}
