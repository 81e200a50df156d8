/*
 * Buffers behavior events in memory, merges them with the batch saved under BEHAVIOR_CONTENT_NEW,
 * and sends at most 99 of them through one BehaviorReport while handing up to 901 more to it as
 * overflow. The reporting flag is set here and cleared by the report's callbacks, which makes a
 * second flush return early while a send is pending.
 */
package com.syvitia.libs.agent;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.syvitia.libs.prefs.PreferenceStore;

public final class BehaviorCache {
    private static BehaviorCache INSTANCE = new BehaviorCache();

    private BehaviorCache() {
    }

    public static BehaviorCache getInstance() {
	return INSTANCE;
    }

    public JsonArray events = new JsonArray();

    /** True while a report is in flight; until it ends, events wait here for the next flush. */
    volatile boolean reporting;

	public final void flush(Context context) {
		if (reporting) {
			return;
		}

		String oldEvent = PreferenceStore.getString(context, "BEHAVIOR_CONTENT_NEW", "");
		JsonArray jsonArray;
		if (!TextUtils.isEmpty(oldEvent)) {
			jsonArray = new Gson().fromJson(oldEvent, JsonArray.class);
		} else {
			jsonArray = new JsonArray();
		}

		try {
			jsonArray.addAll(this.events);
		} catch (Exception ignore) {
		}

		//1.创建上报对象
		BehaviorReport report = new BehaviorReport(true);

		//2.创建数据
		JsonArray batch = new JsonArray();
		JsonArray overflowBatch = new JsonArray();
		// Example: 150 merged events give a batch of 99 and an overflow of 51. With 1200 events,
		// indices 99 to 999 (901 events) go to overflow and the last 200 are dropped.
		if (jsonArray.size() >= 100) {
			//事件数量达到100时，先上报前99个，其余保留到第1000个为止，之后的丢弃
			for (int i = 0; i < jsonArray.size(); i++) {
				if (i < 99) {
					batch.add(jsonArray.get(i));
				} else if (i < 1000) {
					overflowBatch.add(jsonArray.get(i));
				} else {
					break;
				}
			}
			report.batch = batch;
			report.overflowBatch = overflowBatch;
		} else {
			report.batch = jsonArray;
		}
		reporting = true;
		report.report(context);

		events = new JsonArray();
	}
}
