/*
 * Widget provider variant whose views come from getTwoOneViews in DesktopWidgetUtil.
 */
package com.syvitia.android.clock.ui.appwidget.widget;

import android.content.Context;
import android.widget.RemoteViews;

import com.syvitia.android.clock.ui.appwidget.DesktopWidgetUtil;
import com.syvitia.android.clock.ui.appwidget.WidgetProvider;

/**
 * 2x2 desktop clock widget.
 */
public class ClockTwoTwoWidget extends WidgetProvider {
    @Override
    protected RemoteViews buildViews(Context context, int appWidgetId) {
        // The widget id passes through unchanged, and the class keeps no state.
        return DesktopWidgetUtil.getTwoOneViews(context, appWidgetId);
    }
}
