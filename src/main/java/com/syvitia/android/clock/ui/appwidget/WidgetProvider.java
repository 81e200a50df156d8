package com.syvitia.android.clock.ui.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.syvitia.android.clock.analytics.AnalyticsTracker;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.clock.core.agent.LaunchEvent;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.libs.agent.IggAgent;

/**
 * Shared base for the clock widgets; it only adds analytics on top of the framework callbacks.
 */
public abstract class WidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // onUpdate runs on every widget refresh, so these launch and retention events fire per
        // refresh, not per user open.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        IggAgent.getInstance().onEvent(new LaunchEvent());
        AnalyticsTracker.trackSecondDayRetention();
        AnalyticsTracker.trackLaunch();
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        IggAgent.getInstance().onEvent(new TagClick("tool_widgets_success"));
        AppInitializer.logEvent("tool_widgets_success","");

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        IggAgent.getInstance().onEvent(new TagClick("tool_widgets_delete"));
        AppInitializer.logEvent("tool_widgets_delete","");

    }

}
