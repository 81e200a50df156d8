/*
 * Saves, lists and deletes scanned QR code entries through ClockCore's clock module, and turns a
 * scanned entry into alarm task content. saveQrCode and saveQrCodeTask each copy the event's type,
 * name and note into a new QrCodeInfo, stamp it in milliseconds and pass it to updateQrCodeInfo.
 * getQrCodeInfos clears every loaded entry's selection, and deleteQrCode removes by code name.
 */
package com.syvitia.android.clock.ui.clock.view.impl;

import android.content.Context;

import com.syvitia.android.clock.ui.clock.presenter.QrCodeView;
import com.syvitia.android.clock.ui.main.model.ClockScanQrCodeContentEvent;
import com.syvitia.app.framework.wl.presenter.BasePresenterImpl;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.dao.model.QrCodeInfo;
import com.syvitia.clock.core.module.clock.model.ClockScanQrCodeContent;
import com.syvitia.clock.core.module.clock.model.ClockTaskContent;

import java.util.ArrayList;
import java.util.List;

public final class QrCodePresenterImpl  extends BasePresenterImpl implements QrCodeView {
    private QrCodeView.Callback view;
    private Context mContext;

    public QrCodePresenterImpl(QrCodeView.Callback view, Context mContext) {
        this.view = view;
        this.mContext = mContext;
    }


    @Override
    public ClockTaskContent saveQrCodeTask(ClockScanQrCodeContentEvent clockScanQrCodeContentEvent, QrCodeInfo qrCodeInfo) {
        // A new object is built even when an existing entry is given; only its add time carries
        // over, so an entry added at time T and re-saved keeps add time T with the update time set
        // to now.
        QrCodeInfo qrCodeInfo1 = new QrCodeInfo();
        if (qrCodeInfo == null) {
            qrCodeInfo1.setAddTime(System.currentTimeMillis());
        } else {
            qrCodeInfo1.setAddTime(qrCodeInfo.getAddTime());
        }
        qrCodeInfo1.setAddUpdate(System.currentTimeMillis());
        qrCodeInfo1.setCodeType(clockScanQrCodeContentEvent.type);
        qrCodeInfo1.setCodeName(clockScanQrCodeContentEvent.name);
        qrCodeInfo1.setCodeMemo(clockScanQrCodeContentEvent.note);
        ClockCore.getInstance().getClockModule().updateQrCodeInfo(qrCodeInfo1);

        // 生成ClockTaskContent
        ClockTaskContent clockTaskContent = new ClockTaskContent();
        // The task content holds one ClockScanQrCodeContent with the name and note only; the code
        // type is not copied into it.
        List<ClockScanQrCodeContent> list = new ArrayList<>();
        ClockScanQrCodeContent clockScanQrCodeContent = new ClockScanQrCodeContent();
        clockScanQrCodeContent.name = clockScanQrCodeContentEvent.name;
        clockScanQrCodeContent.note = clockScanQrCodeContentEvent.note;
        list.add(clockScanQrCodeContent);
        clockTaskContent.setList(list);


        return clockTaskContent;
    }

    @Override
    public QrCodeInfo saveQrCode(ClockScanQrCodeContentEvent clockScanQrCodeContentEvent) {
        QrCodeInfo qrCodeInfo = new QrCodeInfo();
        qrCodeInfo.setAddTime(System.currentTimeMillis());
        qrCodeInfo.setAddUpdate(System.currentTimeMillis());
        qrCodeInfo.setCodeType(clockScanQrCodeContentEvent.type);
        qrCodeInfo.setCodeName(clockScanQrCodeContentEvent.name);
        qrCodeInfo.setCodeMemo(clockScanQrCodeContentEvent.note);
        // A freshly saved entry is marked selected, whereas every entry returned by getQrCodeInfos
        // starts unselected.
        qrCodeInfo.setSelect(true);
        ClockCore.getInstance().getClockModule().updateQrCodeInfo(qrCodeInfo);

        return qrCodeInfo;
    }

    @Override
    public List<QrCodeInfo> getQrCodeInfos(int type) {
        List<QrCodeInfo> list = ClockCore.getInstance().getClockModule().getQrCodeInfos(type);
        for (QrCodeInfo qrCodeInfo : list) {
            qrCodeInfo.isSelect = false;
        }
        return list;
    }


    @Override
    public void deleteQrCode(QrCodeInfo qrCodeInfo) {
        // Only the code name is passed, so the other fields of qrCodeInfo do not affect the
        // deletion; qrCodeInfo itself must be non-null.
        ClockCore.getInstance().getClockModule().delQrCodeInfo(qrCodeInfo.getCodeName());
    }


}
