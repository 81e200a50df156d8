package com.syvitia.android.clock.ui.main.model;

/**
 * Posted when a scanned code and its note are saved: the code text, the note, the code type
 * (1 barcode, 2 QR) and whether the entry is selected or was edited.
 */
public class ClockScanQrCodeContentEvent {
    public String name;
    public String note;
    public int type;
    public boolean isSel;
    public boolean isEdit;
}
