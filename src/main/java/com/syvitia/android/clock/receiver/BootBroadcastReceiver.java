package com.syvitia.android.clock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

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
			// Sets up the trace service with a 60 * 1000 = 60000 ms wake-up interval, one minute.
			WakeupManager.init(context, TraceServiceImpl.class, 60 * 1000);
			TraceServiceImpl.stopped = false;
			// The stop flag is cleared, then the service is started and bound.
			WakeupManager.bindWorker(TraceServiceImpl.class);
		} catch (Exception e) {
			Log.e("BootBroadcastReceiver", "Failed to start trace service on boot", e);
		}

	}
}
