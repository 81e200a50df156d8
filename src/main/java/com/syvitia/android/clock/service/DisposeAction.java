/*
 * Action that runs when the keep-alive interval subscription is disposed. It logs an error entry,
 * then broadcasts the request to cancel the wake-up alarm.
 */
package com.syvitia.android.clock.service;

import com.syvitia.device.Logger;

import io.reactivex.functions.Action;

final class DisposeAction implements Action {

    public static final DisposeAction INSTANCE = new DisposeAction();

    public DisposeAction() {
    }

    @Override
    public void run() {
        Logger.error("TraceServiceImpl", "##############clock on dispose");
        TraceServiceImpl.cancelAlarm();
    }
}
