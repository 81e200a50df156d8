/*
 * Sends one prepared batch of behavior events and sets the BEHAVIOR_CONTENT_NEW store from the
 * outcome. On success only the overflow events stay stored; on failure the batch and overflow are
 * saved back together. Success always clears BehaviorCache's reporting flag, and failure clears it
 * once a batch was set.
 */
package com.syvitia.libs.agent;

import android.content.Context;

import com.google.gson.JsonArray;
import com.syvitia.libs.prefs.PreferenceStore;

/**
 * Record the behavior of the action.
 */
public final class BehaviorReport extends EventTask {

	public boolean reportImmediately = true;

	JsonArray batch;

	JsonArray overflowBatch;

	public BehaviorReport(boolean reportImmediately) {
		super();
	}

	@Override
	protected final boolean isReportImmediately(Context context) {
		return reportImmediately;
	}

	@Override
	protected final JsonArray getBody(Context context) {
		return batch;
	}

	@Override
	protected final void success(Context context) {
		PreferenceStore.remove(context, "BEHAVIOR_CONTENT_NEW");
		if (overflowBatch != null) {
			//溢出的数据保存下来，留待下次上报
			PreferenceStore.putString(context, "BEHAVIOR_CONTENT_NEW", overflowBatch.toString());
		}
		BehaviorCache.getInstance().reporting = false;
	}

	@Override
	public final void failed(Context context, String msg) {
		if (batch == null) {
			return;
		}
		//如果本次有溢出超过的数据，合并回去
		if (overflowBatch != null && overflowBatch.size() < 1000) {
			batch.addAll(overflowBatch);
		}

		PreferenceStore.remove(context, "BEHAVIOR_CONTENT_NEW");

		PreferenceStore.putString(context, "BEHAVIOR_CONTENT_NEW", batch.toString());

		// Nulling both fields makes a repeated failure call return at the guard above rather than
		// store the batch again.
		batch = null;
		overflowBatch = null;
		BehaviorCache.getInstance().reporting = false;
	}
}
