/*
 * Widget provider variant that differs from the plain four-three one only in calling
 * getNormalRemoteTwoViews.
 */
package com.syvitia.android.clock.ui.appwidget.widget;

import android.content.Context;
import android.widget.RemoteViews;

import com.syvitia.android.clock.ui.appwidget.DesktopWidgetUtil;
import com.syvitia.android.clock.ui.appwidget.WidgetProvider;

/**
 * Second style of the 4x3 desktop clock widget.
 */
public class ClockFourThreeTwoWidget extends WidgetProvider {
    @Override
    protected RemoteViews buildViews(Context context, int appWidgetId) {
        // The widget id is handed on as given, and the class keeps no state.
        return DesktopWidgetUtil.getNormalRemoteTwoViews(context, appWidgetId);
    }
}
