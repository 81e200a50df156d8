/*
 * Ties the shared chooser to the four-by-three size class, so its pages and preview use that
 * size's thumbnail. On Apply it records the chosen style id for the widget id and builds the
 * normal views once as a check. It then sends a package-scoped update broadcast so the providers
 * redraw.
 */
package com.syvitia.android.clock.ui.appwidget.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViews;

import com.syvitia.android.clock.ui.appwidget.ClockDeskWidgetManager;
import com.syvitia.android.clock.ui.appwidget.DesktopWidgetUtil;
import com.syvitia.android.clock.ui.appwidget.widget.ClockFourThreeWidget;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.module.clock.model.WidgetInfo;

/**
 * Configure screen for ClockFourThreeWidget.
 */
public class NormalWidgetChooseActivity extends BaseWidgetChooseDialogActivity {
    @Override
    protected Class<?> getCurrType() {
        return ClockFourThreeWidget.class;
    }

    @Override
    protected void initAppWidget(WidgetInfo currWidgetInfo) {
        super.initAppWidget(currWidgetInfo);
        ClockDeskWidgetManager.getInstance().putNewWidget(mAppWidgetId, 1, currWidgetInfo.id);
        RemoteViews views = DesktopWidgetUtil.getNormalRemoteViews(this, mAppWidgetId);
        // A null build skips the broadcast. An update carrying no widget ids is the case
        // WidgetProvider.onReceive treats as a redraw of every id of its class.
        if (views == null){
            return;
        }
        //发送广播请求更新小部件
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setPackage(ClockCore.getInstance().getAppContext().getPackageName());
        ClockCore.getInstance().getAppContext().sendBroadcast(intent);
    }
}
