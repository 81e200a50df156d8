package com.syvitia.android.clock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.app.framework.util.ToastUtil;

/**
 * Gets the launcher's callback after a widget pin request from AppWidgetManagerActivity succeeded
 * and tells the user the widget was added.
 */
public class AppWidgetAutoAddReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtil.show(R.string.tool_txt_widget_added);
    }
}
