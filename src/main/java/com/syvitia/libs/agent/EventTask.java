/*
 * Base for one-shot report tasks. report asks the subclass whether to send, builds the body once
 * through getBody and posts it with ReportClient; the response then leads to success or failed.
 * Only a JSON reply with code 0 counts as success, while a missing body, another code, unparsable
 * text or a transport error all go to failed.
 */
package com.syvitia.libs.agent;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import com.syvitia.libs.config.AppConfig;
import com.syvitia.libs.net.ReportClient;

public abstract class EventTask {
    private static final String TAG = "IGGAgent";

    private JsonArray mBody;

    /**
     * Is ready to report?
     */
    protected abstract boolean isReportImmediately(Context context);

    /**
     * Is report successful and to do something.
     */
    protected abstract void success(Context context);

    /**
     * Is report fail and to do something.
     */
    public abstract void failed(Context context, String msg);

    /**
     * Publish an report event
     *
     * @return is running report.
     */
    @Deprecated
    public boolean report(Context context) {
	if (isReportImmediately(context)) {

	    // The body is cached in mBody, so a second report call on the same task resends that array
	    // without calling getBody again.
	    if(mBody == null) {
		mBody = getBody(context);
	    }

	    ReportClient.sendReport(context, mBody, IggAgent.getUrl(context), new Callback() {
		@Override
		public final void onFailure(Call call, IOException e) {
            // ReportClient also calls this directly when there is no network or the request cannot
            // be built, so failed can run on the caller's own thread.
            failed(context, e.getMessage());

		    if (AppConfig.LOG_ENABLED) {
			Log.e(TAG, "onResponse onFailure");
		    }
		}

		@Override
		public final void onResponse(Call call, Response response) throws IOException {
		    ResponseBody body = response.body();
		    if (body == null) {
                        failed(context, "respone != ok");
			if (AppConfig.LOG_ENABLED) {
			    Log.e(TAG, "onResponse onFailure");
			}
			return;
		    }

		    try {
			String string = body.string();
			JSONObject json = new JSONObject(string);

			// getInt throws when code is missing or not numeric, which lands in the catch below
			// and counts as a failure.
			int code = json.getInt("code");
			json.optString("request_id");
			Log.e(TAG, "onResponse content = " + string);

			if (code == 0) {
			    success(context);
			    if (AppConfig.LOG_ENABLED) {
				Log.e(TAG, "onResponse success");
			    }
			} else {
                            failed(context, "respone != ok");
			    if (AppConfig.LOG_ENABLED) {
				Log.e(TAG, "onResponse onFailure");
			    }
			}
		    } catch (Exception e) {
			e.printStackTrace();
                        failed(context, "respone != ok");
			if (AppConfig.LOG_ENABLED) {
			    Log.e(TAG, "onResponse onFailure");
			}
		    }
		}
	    });
	    return true;
	}
	return false;
    }

    /**
     * Get report request body
     */
    protected abstract JsonArray getBody(Context context);
}
