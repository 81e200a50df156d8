/*
 * Presenter contract for saving scanned QR code entries, listing them by type, deleting them, and
 * turning a scanned entry into ClockTaskContent for an alarm task; its Callback declares no
 * methods.
 */
package com.syvitia.android.clock.ui.clock.presenter;

import com.syvitia.android.clock.ui.main.model.ClockScanQrCodeContentEvent;
import com.syvitia.app.framework.wl.presenter.BasePresenter;
import com.syvitia.clock.core.dao.model.QrCodeInfo;
import com.syvitia.clock.core.module.clock.model.ClockTaskContent;

import java.util.List;

public interface QrCodeView  extends BasePresenter {
    QrCodeInfo saveQrCode(ClockScanQrCodeContentEvent clockScanQrCodeContentEvent);

    List<QrCodeInfo> getQrCodeInfos(int type);


    ClockTaskContent saveQrCodeTask(ClockScanQrCodeContentEvent clockScanQrCodeContentEvent, QrCodeInfo qrCodeInfo);

    interface Callback {
    }


    void deleteQrCode(QrCodeInfo qrCodeInfo);
}
