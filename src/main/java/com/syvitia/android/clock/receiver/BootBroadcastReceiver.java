package com.syvitia.android.clock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvitia.android.clock.service.TraceServiceImpl;
import com.syvitia.android.clock.service.wakeup.WakeupManager;
import com.syvitia.device.Logger;

/**
 * Runs on a received broadcast; all errors are swallowed so the receiver never crashes.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.debug("BootBroadcastReceiver", "onReceive ");

		try {
			// Schedules the trace service after 60 * 1000 = 60000 ms, one minute.
			WakeupManager.schedule(context, TraceServiceImpl.class, 60 * 1000);
			TraceServiceImpl.traceEnabled = false;
			// Tracing is disabled and the scheduled wakeup cancelled immediately after scheduling.
			WakeupManager.cancel(TraceServiceImpl.class);
		} catch (Exception e) {

		}

	}
}
