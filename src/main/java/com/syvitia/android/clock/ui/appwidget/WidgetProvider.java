package com.syvitia.android.clock.ui.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.syvitia.android.clock.analytics.AnalyticsTracker;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.clock.core.agent.LaunchEvent;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.libs.agent.IggAgent;

/**
 * Shared base for the clock widgets; it adds analytics on top of the framework callbacks and
 * redraws every widget id with the views its subclass builds.
 */
public abstract class WidgetProvider extends AppWidgetProvider {

    /**
     * The DesktopWidgetUtil builder of this widget size; null leaves the widget as it is.
     */
    protected abstract RemoteViews buildViews(Context context, int appWidgetId);

    @Override
    public void onReceive(Context context, Intent intent) {
        // The app's own refresh requests carry no widget ids: ClockDeskWidgetManager.updateWidget
        // (extra "className") and the plain APPWIDGET_UPDATE broadcasts. All ids are redrawn.
        if (intent.hasExtra("className") || (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
                && !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS))) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, getClass())));
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = buildViews(context, appWidgetId);
            if (views != null) {
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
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
