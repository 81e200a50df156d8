/*
 * Builds the RemoteViews for the app's home-screen clock widgets, with one static builder per
 * widget variant. Each builder returns null when ClockDeskWidgetManager has no style info for the
 * given appWidgetId. Every builder follows the same order: inflate a layout, fetch the WidgetInfo,
 * apply background and text colours, and attach a click PendingIntent that opens MainHomeActivity.
 * It then asks RemindAlarmHelper for the upcoming reminders. If that list has entries, the first
 * one fills the reminder views with a time label and a note; otherwise those views are hidden and
 * an add button is shown, opening MainHomeActivity with a different goto_type extra.
 */
package com.syvitia.android.clock.ui.appwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.model.ShowLeftTimeInfo;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.framework.util.DateFormatUtil;
import com.syvitia.app.framework.util.RomUtils;
import com.syvitia.clock.core.module.clock.model.WidgetInfo;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.device.DimensionUtil;

import java.util.List;

/**
 * A null return from any builder means no style is stored for that widget id, so a caller has to
 * check the result before using it.
 */
public class DesktopWidgetUtil {

    /**
     * Builds views from widget_desktop_clock_4_3, or from its _big variant on large, dense
     * tablets. Clicks on the anc_time and ll_centent areas open MainHomeActivity with goto_type
     * -1.
     */
    public static RemoteViews getNormalRemoteViews(Context context, int appWidgetId) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int layout = R.layout.widget_desktop_clock_4_3;
        // All three tests must pass for the big layout. For example, a width of 2560 on a tablet
        // with density 3.0 picks it, while the same tablet at density 2.5, or any width of exactly
        // 1920, keeps the normal layout.
        if (DimensionUtil.getScreenWidth() > 1920 && RomUtils.isTablet() && metrics.density >= 2.6) {
            layout = R.layout.widget_desktop_clock_4_3_big;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layout);

        WidgetInfo widgetInfo = ClockDeskWidgetManager.getInstance().getWidgetStyleInfo(appWidgetId);
        // Without stored style info the method returns null rather than drawing unstyled views,
        // and the RemoteViews built just above is dropped.
        if(widgetInfo == null){
            return null;
        }
        // The add button's rounded background comes from a fixed drawable resource, so only its
        // text colour follows the style.
        remoteViews.setInt(R.id.tv_add, "setBackgroundResource", R.drawable.bg_widget_c3_round_20dp);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so one
        // malformed colour string in the style aborts the whole build instead of producing views.
        remoteViews.setTextColor(R.id.tv_content, Color.parseColor(widgetInfo.color.t1));
        remoteViews.setTextColor(R.id.tv_time, Color.parseColor(widgetInfo.color.t1));
        remoteViews.setTextColor(R.id.tv_add, Color.parseColor(widgetInfo.color.t4));

        Intent intent = new Intent(context, MainHomeActivity.class);
        intent.putExtra("goto_type", -1);
        // Request code 1111 keeps this PendingIntent apart from the add button's 2222 one. Both
        // Intents target the same activity and differ only in extras, which Intent.filterEquals
        // ignores. A shared request code would make FLAG_UPDATE_CURRENT overwrite one goto_type
        // with the other.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,1111,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.anc_time, pendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.ll_centent, pendingIntent);

        // Only the first entry of the upcoming list is shown. The list must be non-null, because
        // size() is called on it directly.
        List<ShowLeftTimeInfo> showLeftTimeInfoList = RemindAlarmHelper.getUpcomingRemindList();
        if(showLeftTimeInfoList.size() > 0){
            ShowLeftTimeInfo remindInfo = showLeftTimeInfoList.get(0);
            // The reminder time is turned into whole seconds before formatting. Integer division
            // truncates, so 90,999 ms becomes 90 s and sub-second parts never reach the label.
            String timeDate = ClockHelper.formatRelativeDate(context, remindInfo.getTimeInMillis()/1000, false);
            String timeStr ="";
            // The relative-date label is compared with the localized today string. When they
            // match, timeStr is the clock time alone; otherwise the label and the time are joined
            // by one space, so a label X and a time T give "X T".
            if (timeDate.equals(context.getResources().getString(R.string.index_txt_today))){
                timeStr = DateFormatUtil.formatTime(remindInfo.getTimeInMillis()/1000);
            }else {
                timeStr = timeDate + " " + DateFormatUtil.formatTime(remindInfo.getTimeInMillis()/1000);
            }

            String note = "";
            // The per-item note is read from the clock's content list at the reminder's index. Any
            // exception on that chain, such as a null content object or an index past the list
            // end, is swallowed and leaves note empty, so the fallbacks below run.
            try {
                note = remindInfo.getClockInfo().clockModelContentObj.list.get(remindInfo.getIndex()).note;
            } catch (Exception ignored) { }
            // Fallback order is the item note, then the clock's own note, then a generic string
            // chosen by type: 2 or 3 gives alarm_txt_general, any other value gives
            // alarm_txt_quick. TextUtils.isEmpty treats null like "", and getType() is unboxed
            // with intValue(), so the type must be non-null here.
            if (TextUtils.isEmpty(note)) {
                if (TextUtils.isEmpty(remindInfo.getClockInfo().getNote())) {
                    if (remindInfo.getClockInfo().getType().intValue() == 2 || remindInfo.getClockInfo().getType().intValue() == 3) {
                        note = context.getResources().getString(R.string.alarm_txt_general);
                    }else {
                        note = context.getResources().getString(R.string.alarm_txt_quick);
                    }
                } else {
                    note = remindInfo.getClockInfo().getNote();
                }
            }
            remoteViews.setTextViewText(R.id.tv_content, note);
            remoteViews.setTextViewText(R.id.tv_time, timeStr);
            // Exactly one of tv_add and ll_centent is visible. The else branch sets the opposite
            // pair, so both views get an explicit state on either path.
            remoteViews.setViewVisibility(R.id.tv_add, View.GONE);
            remoteViews.setViewVisibility(R.id.ll_centent, View.VISIBLE);

        }else {
            // The add button opens the same activity with goto_type 1 under request code 2222. Its
            // click is attached only on this path, because on the reminder path tv_add is hidden.
            Intent intent1 = new Intent(context, MainHomeActivity.class);
            intent1.putExtra("goto_type", 1);
            PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 2222, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.tv_add, pendingIntent1);
            remoteViews.setViewVisibility(R.id.tv_add, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.ll_centent, View.GONE);
        }

        return  remoteViews;
    }

    /**
     * Follows the same steps as getNormalRemoteViews with the same width, tablet and density test.
     * Only the layout pair differs: widget_desktop_clock_4_3_2 and its _big variant.
     */
    public static RemoteViews getNormalRemoteTwoViews(Context context, int appWidgetId) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int layout = R.layout.widget_desktop_clock_4_3_2;
        if (DimensionUtil.getScreenWidth() > 1920 && RomUtils.isTablet() && metrics.density >= 2.6) {
            layout = R.layout.widget_desktop_clock_4_3_2_big;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layout);

        // The style lookup comes after the layout choice but before any view call, so a missing
        // style returns before any colour string is parsed.
        WidgetInfo widgetInfo = ClockDeskWidgetManager.getInstance().getWidgetStyleInfo(appWidgetId);
        if(widgetInfo == null){
            return null;
        }
        remoteViews.setInt(R.id.tv_add, "setBackgroundResource", R.drawable.bg_widget_c3_round_20dp);
        remoteViews.setTextColor(R.id.tv_content, Color.parseColor(widgetInfo.color.t1));
        remoteViews.setTextColor(R.id.tv_time, Color.parseColor(widgetInfo.color.t1));
        remoteViews.setTextColor(R.id.tv_add, Color.parseColor(widgetInfo.color.t4));

        Intent intent = new Intent(context, MainHomeActivity.class);
        intent.putExtra("goto_type", -1);
        // The two request codes, 1111 here and 2222 below, are the same values used by every
        // builder. Widgets of different variants therefore share and update the same two
        // PendingIntents.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,1111,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.anc_time, pendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.ll_centent, pendingIntent);

        List<ShowLeftTimeInfo> showLeftTimeInfoList = RemindAlarmHelper.getUpcomingRemindList();
        // This is the same reminder-or-add switch as in getNormalRemoteViews, driven by the same
        // list and by the tv_add and ll_centent ids, which this layout has to provide.
        if(showLeftTimeInfoList.size() > 0){
            ShowLeftTimeInfo remindInfo = showLeftTimeInfoList.get(0);
            String timeDate = ClockHelper.formatRelativeDate(context, remindInfo.getTimeInMillis()/1000, false);
            String timeStr ="";
            if (timeDate.equals(context.getResources().getString(R.string.index_txt_today))){
                timeStr = DateFormatUtil.formatTime(remindInfo.getTimeInMillis()/1000);
            }else {
                timeStr = timeDate + " " + DateFormatUtil.formatTime(remindInfo.getTimeInMillis()/1000);
            }

            String note = "";
            try {
                note = remindInfo.getClockInfo().clockModelContentObj.list.get(remindInfo.getIndex()).note;
            } catch (Exception ignored) { }
            if (TextUtils.isEmpty(note)) {
                if (TextUtils.isEmpty(remindInfo.getClockInfo().getNote())) {
                    if (remindInfo.getClockInfo().getType().intValue() == 2 || remindInfo.getClockInfo().getType().intValue() == 3) {
                        note = context.getResources().getString(R.string.alarm_txt_general);
                    }else {
                        note = context.getResources().getString(R.string.alarm_txt_quick);
                    }
                } else {
                    note = remindInfo.getClockInfo().getNote();
                }
            }
            remoteViews.setTextViewText(R.id.tv_content, note);
            remoteViews.setTextViewText(R.id.tv_time, timeStr);
            remoteViews.setViewVisibility(R.id.tv_add, View.GONE);
            remoteViews.setViewVisibility(R.id.ll_centent, View.VISIBLE);

        }else {
            Intent intent1 = new Intent(context, MainHomeActivity.class);
            intent1.putExtra("goto_type", 1);
            PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 2222, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.tv_add, pendingIntent1);
            remoteViews.setViewVisibility(R.id.tv_add, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.ll_centent, View.GONE);
        }


        return  remoteViews;
    }

    /**
     * Builds the widget_desktop_clock_2_2 widget, the only builder whose background depends on the
     * style. An empty color.c1 falls back to a choice by widgetInfo.id; otherwise a rounded shape
     * is drawn into a bitmap sized from the widget's reported dimensions.
     */
    public static RemoteViews getTwoOneViews(Context context, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_desktop_clock_2_2);

        WidgetInfo widgetInfo = ClockDeskWidgetManager.getInstance().getWidgetStyleInfo(appWidgetId);
        if(widgetInfo == null){
            return null;
        }

        // The bitmap size pairs the "appWidgetMinWidth" option with "appWidgetMaxHeight". It is
        // used only when both values are positive; a zero or negative value skips the bitmap and
        // leaves ll_main with the transparent background and no drawn shape.
        int defaultW = ClockDeskWidgetManager.getInstance().getWidgetSizeInDp(appWidgetId, "appWidgetMinWidth");
        int defaultH = ClockDeskWidgetManager.getInstance().getWidgetSizeInDp(appWidgetId, "appWidgetMaxHeight");

        // With c1 empty, id -1 clears the image on ll_main through resource 0, id -2 applies
        // bg_widget_c1_round_10dp as the background, and any other id leaves whatever the layout
        // defines.
        if(TextUtils.isEmpty(widgetInfo.color.c1)){
            if(widgetInfo.id == -1){
                remoteViews.setImageViewResource(R.id.ll_main, 0);
            }else if(widgetInfo.id == -2){
                remoteViews.setInt(R.id.ll_main, "setBackgroundResource", R.drawable.bg_widget_c1_round_10dp);
            }
        }else {
            // With a c1 colour, the container background is set to the transparent drawable and
            // the rounded shape in c1 is drawn, at the widget's size, as the container's image.
            remoteViews.setInt(R.id.ll_main, "setBackgroundResource", R.drawable.bg_tranparent);
            // The cast requires bg_widget_c3_round_20dp to inflate to a GradientDrawable. Turning
            // that resource into another drawable type would throw ClassCastException here.
            GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.bg_widget_c3_round_20dp);
            drawable.setColor(Color.parseColor(widgetInfo.color.c1));
            // setCornerRadius takes pixels, so the radius is 10 px whatever the screen density,
            // while the bitmap size itself is converted from dp.
            drawable.setCornerRadius(10.0F);
            if(defaultW>0 && defaultH>0) {
                // ARGB_8888 uses 4 bytes per pixel, so a 300 by 300 px bitmap is 360,000 bytes,
                // all of which is carried inside the RemoteViews to the widget host.
                Bitmap bitmap = Bitmap.createBitmap(DimensionUtil.dp2px(defaultW), DimensionUtil.dp2px(defaultH), Bitmap.Config.ARGB_8888);
                // Bounds must be set before draw, because GradientDrawable paints within its
                // bounds. With the default empty bounds the bitmap would stay fully transparent.
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                drawable.draw(new Canvas(bitmap));
                // ll_main receives a background resource, an image resource and a bitmap on
                // different paths, so it has to be a view that accepts images.
                remoteViews.setImageViewBitmap(R.id.ll_main, bitmap);
            }
        }

        // tv_sys_time and tv_sys_time2 take color.t3; tv_sys_time3 and the two reminder texts take
        // color.t1; tv_add takes color.t4.
        remoteViews.setTextColor(R.id.tv_sys_time, Color.parseColor(widgetInfo.color.t3));
        remoteViews.setTextColor(R.id.tv_sys_time2, Color.parseColor(widgetInfo.color.t3));
        remoteViews.setTextColor(R.id.tv_sys_time3, Color.parseColor(widgetInfo.color.t1));
        remoteViews.setTextColor(R.id.tv_remind_time, Color.parseColor(widgetInfo.color.t1));
        remoteViews.setTextColor(R.id.tv_add, Color.parseColor(widgetInfo.color.t4));
        remoteViews.setTextColor(R.id.tv_remind_content, Color.parseColor(widgetInfo.color.t1));
        Intent intent = new Intent(context, MainHomeActivity.class);
        intent.putExtra("goto_type", -1);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,1111,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        // Unlike getNormalRemoteViews, the click is attached to the whole ll_main container rather
        // than to separate areas.
        remoteViews.setOnClickPendingIntent(R.id.ll_main, pendingIntent);

        List<ShowLeftTimeInfo> showLeftTimeInfoList = RemindAlarmHelper.getUpcomingRemindList();
        // As in every builder, only the first reminder is used. A later reminder never appears,
        // even when the first one has no note.
        if(showLeftTimeInfoList.size() > 0){

            ShowLeftTimeInfo remindInfo = showLeftTimeInfoList.get(0);
            String timeDate = ClockHelper.formatRelativeDate(context, remindInfo.getTimeInMillis()/1000, false);
            String timeStr ="";
            if (timeDate.equals(context.getResources().getString(R.string.index_txt_today))){
                timeStr = DateFormatUtil.formatTime(remindInfo.getTimeInMillis()/1000);
            }else {
                timeStr = timeDate + " " + DateFormatUtil.formatTime(remindInfo.getTimeInMillis()/1000);
            }

            String note = "";
            try {
                note = remindInfo.getClockInfo().clockModelContentObj.list.get(remindInfo.getIndex()).note;
            } catch (Exception ignored) { }
            if (TextUtils.isEmpty(note)) {
                if (TextUtils.isEmpty(remindInfo.getClockInfo().getNote())) {
                    if (remindInfo.getClockInfo().getType().intValue() == 2 || remindInfo.getClockInfo().getType().intValue() == 3) {
                        note = context.getResources().getString(R.string.alarm_txt_general);
                    }else {
                        note = context.getResources().getString(R.string.alarm_txt_quick);
                    }
                } else {
                    note = remindInfo.getClockInfo().getNote();
                }
            }
            remoteViews.setTextViewText(R.id.tv_remind_content, note);
            remoteViews.setTextViewText(R.id.tv_remind_time, timeStr);

            // With a reminder, tv_sys_time sits beside the reminder time and note, and
            // tv_sys_time2, tv_sys_time3 and the add button are hidden. The else branch inverts
            // all six, so every one of these views gets its visibility set on both paths.
            remoteViews.setViewVisibility(R.id.tv_sys_time2, View.GONE);
            remoteViews.setViewVisibility(R.id.tv_sys_time3, View.GONE);
            remoteViews.setViewVisibility(R.id.tv_add, View.GONE);
            remoteViews.setViewVisibility(R.id.tv_remind_time, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_sys_time, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_remind_content, View.VISIBLE);

        }else {

            Intent intent1 = new Intent(context, MainHomeActivity.class);
            intent1.putExtra("goto_type", 1);
            PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 2222, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            // The add button has its own click here, while ll_main keeps the goto_type -1 click
            // attached above.
            remoteViews.setOnClickPendingIntent(R.id.tv_add, pendingIntent1);

            remoteViews.setViewVisibility(R.id.tv_sys_time2, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_sys_time3, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_add, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_remind_time, View.GONE);
            remoteViews.setViewVisibility(R.id.tv_sys_time, View.GONE);
            remoteViews.setViewVisibility(R.id.tv_remind_content, View.GONE);
        }

        return  remoteViews;
    }

    /**
     * Builds widget_desktop_clock_4_2 over bg_widget_c1_round_10dp. getFourTwoTwoRemoteViews
     * inflates the same layout and differs only in its background drawable, so view ids and
     * visibility rules have to stay in step between the two.
     */
    public static RemoteViews getFourTwoRemoteViews(Context context, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_desktop_clock_4_2);

        WidgetInfo widgetInfo = ClockDeskWidgetManager.getInstance().getWidgetStyleInfo(appWidgetId);
        if(widgetInfo == null){
            return null;
        }
        remoteViews.setInt(R.id.ll_main, "setBackgroundResource", R.drawable.bg_widget_c1_round_10dp);

        // Here tv_sys_time takes t1 while the reminder note and time take t2, unlike the normal
        // builders, where content and time share t1.
        remoteViews.setTextColor(R.id.tv_sys_time, Color.parseColor(widgetInfo.color.t1));
        remoteViews.setTextColor(R.id.tv_content, Color.parseColor(widgetInfo.color.t2));
        remoteViews.setTextColor(R.id.tv_time, Color.parseColor(widgetInfo.color.t2));
        remoteViews.setTextColor(R.id.tv_add, Color.parseColor(widgetInfo.color.t4));

        Intent intent = new Intent(context, MainHomeActivity.class);
        intent.putExtra("goto_type", -1);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,1111,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_main, pendingIntent);

        List<ShowLeftTimeInfo> showLeftTimeInfoList = RemindAlarmHelper.getUpcomingRemindList();
        // An empty list hides the note and time as a group through their ll_centent container
        // rather than one by one.
        if(showLeftTimeInfoList.size() > 0){

            ShowLeftTimeInfo remindInfo = showLeftTimeInfoList.get(0);
            String timeDate = ClockHelper.formatRelativeDate(context, remindInfo.getTimeInMillis()/1000, false);
            String timeStr ="";
            if (timeDate.equals(context.getResources().getString(R.string.index_txt_today))){
                timeStr = DateFormatUtil.formatTime(remindInfo.getTimeInMillis()/1000);
            }else {
                timeStr = timeDate + " " + DateFormatUtil.formatTime(remindInfo.getTimeInMillis()/1000);
            }

            String note = "";
            try {
                note = remindInfo.getClockInfo().clockModelContentObj.list.get(remindInfo.getIndex()).note;
            } catch (Exception ignored) { }
            if (TextUtils.isEmpty(note)) {
                if (TextUtils.isEmpty(remindInfo.getClockInfo().getNote())) {
                    if (remindInfo.getClockInfo().getType().intValue() == 2 || remindInfo.getClockInfo().getType().intValue() == 3) {
                        note = context.getResources().getString(R.string.alarm_txt_general);
                    }else {
                        note = context.getResources().getString(R.string.alarm_txt_quick);
                    }
                } else {
                    note = remindInfo.getClockInfo().getNote();
                }
            }
            remoteViews.setTextViewText(R.id.tv_content, note);
            remoteViews.setTextViewText(R.id.tv_time, timeStr);
            remoteViews.setViewVisibility(R.id.tv_add, View.GONE);
            remoteViews.setViewVisibility(R.id.ll_centent, View.VISIBLE);

        }else {
            Intent intent1 = new Intent(context, MainHomeActivity.class);
            intent1.putExtra("goto_type", 1);
            PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 2222, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.tv_add, pendingIntent1);
            remoteViews.setViewVisibility(R.id.tv_add, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.ll_centent, View.GONE);
        }

        return  remoteViews;
    }

    /**
     * Shares the layout and every step with getFourTwoRemoteViews except the ll_main background,
     * which is clock_tool_1_1 here.
     */
    public static RemoteViews getFourTwoTwoRemoteViews(Context context, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_desktop_clock_4_2);

        WidgetInfo widgetInfo = ClockDeskWidgetManager.getInstance().getWidgetStyleInfo(appWidgetId);
        if(widgetInfo == null){
            return null;
        }
        remoteViews.setInt(R.id.ll_main, "setBackgroundResource", R.drawable.clock_tool_1_1);

        remoteViews.setTextColor(R.id.tv_sys_time, Color.parseColor(widgetInfo.color.t1));
        remoteViews.setTextColor(R.id.tv_content, Color.parseColor(widgetInfo.color.t2));
        remoteViews.setTextColor(R.id.tv_time, Color.parseColor(widgetInfo.color.t2));
        remoteViews.setTextColor(R.id.tv_add, Color.parseColor(widgetInfo.color.t4));

        Intent intent = new Intent(context, MainHomeActivity.class);
        intent.putExtra("goto_type", -1);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,1111,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        // The whole ll_main container carries the goto_type -1 click, and tv_add gets its own
        // click only when no reminder exists.
        remoteViews.setOnClickPendingIntent(R.id.ll_main, pendingIntent);

        List<ShowLeftTimeInfo> showLeftTimeInfoList = RemindAlarmHelper.getUpcomingRemindList();
        if(showLeftTimeInfoList.size() > 0){
            ShowLeftTimeInfo remindInfo = showLeftTimeInfoList.get(0);
            String timeDate = ClockHelper.formatRelativeDate(context, remindInfo.getTimeInMillis()/1000, false);
            String timeStr ="";
            if (timeDate.equals(context.getResources().getString(R.string.index_txt_today))){
                timeStr = DateFormatUtil.formatTime(remindInfo.getTimeInMillis()/1000);
            }else {
                timeStr = timeDate + " " + DateFormatUtil.formatTime(remindInfo.getTimeInMillis()/1000);
            }

            String note = "";
            try {
                note = remindInfo.getClockInfo().clockModelContentObj.list.get(remindInfo.getIndex()).note;
            } catch (Exception ignored) {}
            if (TextUtils.isEmpty(note)) {
                if (TextUtils.isEmpty(remindInfo.getClockInfo().getNote())) {
                    // The type test, like the rest of the fallback chain, matches the other
                    // builders, so the same reminder yields the same note text on every widget
                    // variant.
                    if (remindInfo.getClockInfo().getType().intValue() == 2 || remindInfo.getClockInfo().getType().intValue() == 3) {
                        note = context.getResources().getString(R.string.alarm_txt_general);
                    }else {
                        note = context.getResources().getString(R.string.alarm_txt_quick);
                    }
                } else {
                    note = remindInfo.getClockInfo().getNote();
                }
            }
            remoteViews.setTextViewText(R.id.tv_content, note);
            remoteViews.setTextViewText(R.id.tv_time, timeStr);
            remoteViews.setViewVisibility(R.id.tv_add, View.GONE);
            remoteViews.setViewVisibility(R.id.ll_centent, View.VISIBLE);

        }else {
            Intent intent1 = new Intent(context, MainHomeActivity.class);
            intent1.putExtra("goto_type", 1);
            PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 2222, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.tv_add, pendingIntent1);
            remoteViews.setViewVisibility(R.id.tv_add, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.ll_centent, View.GONE);
        }

        return  remoteViews;
    }

    /**
     * Builds widget_desktop_clock_5_2 over bg_widget_c1_2_round_10dp. Both system time views and
     * the note take t1, and the reminder time takes t3.
     */
    public static RemoteViews getFiveTwoRemoteViews(Context context, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_desktop_clock_5_2);

        WidgetInfo widgetInfo = ClockDeskWidgetManager.getInstance().getWidgetStyleInfo(appWidgetId);
        if(widgetInfo == null){
            return null;
        }
        remoteViews.setInt(R.id.ll_main, "setBackgroundResource", R.drawable.bg_widget_c1_2_round_10dp);

        remoteViews.setTextColor(R.id.tv_sys_time1, Color.parseColor(widgetInfo.color.t1));
        remoteViews.setTextColor(R.id.tv_sys_time2, Color.parseColor(widgetInfo.color.t1));
        remoteViews.setTextColor(R.id.tv_content, Color.parseColor(widgetInfo.color.t1));
        remoteViews.setTextColor(R.id.tv_time, Color.parseColor(widgetInfo.color.t3));
        remoteViews.setTextColor(R.id.tv_add, Color.parseColor(widgetInfo.color.t4));

        Intent intent = new Intent(context, MainHomeActivity.class);
        intent.putExtra("goto_type", -1);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,1111,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_main, pendingIntent);

        List<ShowLeftTimeInfo> showLeftTimeInfoList = RemindAlarmHelper.getUpcomingRemindList();
        if(showLeftTimeInfoList.size() > 0){
            ShowLeftTimeInfo remindInfo = showLeftTimeInfoList.get(0);
            String timeDate = ClockHelper.formatRelativeDate(context, remindInfo.getTimeInMillis()/1000, false);
            String timeStr ="";
            if (timeDate.equals(context.getResources().getString(R.string.index_txt_today))){
                timeStr = DateFormatUtil.formatTime(remindInfo.getTimeInMillis()/1000);
            }else {
                timeStr = timeDate + " " + DateFormatUtil.formatTime(remindInfo.getTimeInMillis()/1000);
            }

            String note = "";
            try {
                // A negative or too large getIndex() makes List.get throw
                // IndexOutOfBoundsException, which lands in the empty catch just like a null
                // anywhere on the chain.
                note = remindInfo.getClockInfo().clockModelContentObj.list.get(remindInfo.getIndex()).note;
            } catch (Exception ignored) { }
            if (TextUtils.isEmpty(note)) {
                if (TextUtils.isEmpty(remindInfo.getClockInfo().getNote())) {
                    if (remindInfo.getClockInfo().getType().intValue() == 2 || remindInfo.getClockInfo().getType().intValue() == 3) {
                        note = context.getResources().getString(R.string.alarm_txt_general);
                    }else {
                        note = context.getResources().getString(R.string.alarm_txt_quick);
                    }
                } else {
                    note = remindInfo.getClockInfo().getNote();
                }
            }
            remoteViews.setTextViewText(R.id.tv_content, note);
            remoteViews.setTextViewText(R.id.tv_time, timeStr);
            remoteViews.setViewVisibility(R.id.tv_add, View.GONE);
            remoteViews.setViewVisibility(R.id.ll_centent, View.VISIBLE);

        }else {
            Intent intent1 = new Intent(context, MainHomeActivity.class);
            intent1.putExtra("goto_type", 1);
            PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 2222, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.tv_add, pendingIntent1);
            remoteViews.setViewVisibility(R.id.tv_add, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.ll_centent, View.GONE);
        }

        return  remoteViews;
    }

    /**
     * Matches getFiveTwoRemoteViews but inflates widget_desktop_clock_5_2_2 and makes no
     * background call, so ll_main keeps whatever background that layout declares.
     */
    public static RemoteViews getFiveTwoTwoRemoteViews(Context context, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_desktop_clock_5_2_2);

        WidgetInfo widgetInfo = ClockDeskWidgetManager.getInstance().getWidgetStyleInfo(appWidgetId);
        if(widgetInfo == null){
            return null;
        }

        // The text colours are identical to those of getFiveTwoRemoteViews, so the two variants
        // differ only in layout and background.
        remoteViews.setTextColor(R.id.tv_sys_time1, Color.parseColor(widgetInfo.color.t1));
        remoteViews.setTextColor(R.id.tv_sys_time2, Color.parseColor(widgetInfo.color.t1));
        remoteViews.setTextColor(R.id.tv_content, Color.parseColor(widgetInfo.color.t1));
        remoteViews.setTextColor(R.id.tv_time, Color.parseColor(widgetInfo.color.t3));
        remoteViews.setTextColor(R.id.tv_add, Color.parseColor(widgetInfo.color.t4));

        Intent intent = new Intent(context, MainHomeActivity.class);
        intent.putExtra("goto_type", -1);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,1111,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_main, pendingIntent);

        List<ShowLeftTimeInfo> showLeftTimeInfoList = RemindAlarmHelper.getUpcomingRemindList();
        // The reminder list is fetched anew for each builder call, so widgets refreshed at
        // different moments can show different first reminders.
        if(showLeftTimeInfoList.size() > 0){
            ShowLeftTimeInfo remindInfo = showLeftTimeInfoList.get(0);
            String timeDate = ClockHelper.formatRelativeDate(context, remindInfo.getTimeInMillis()/1000, false);
            String timeStr ="";
            if (timeDate.equals(context.getResources().getString(R.string.index_txt_today))){
                timeStr = DateFormatUtil.formatTime(remindInfo.getTimeInMillis()/1000);
            }else {
                timeStr = timeDate + " " + DateFormatUtil.formatTime(remindInfo.getTimeInMillis()/1000);
            }

            String note = "";
            try {
                note = remindInfo.getClockInfo().clockModelContentObj.list.get(remindInfo.getIndex()).note;
            } catch (Exception ignored) { }
            if (TextUtils.isEmpty(note)) {
                if (TextUtils.isEmpty(remindInfo.getClockInfo().getNote())) {
                    if (remindInfo.getClockInfo().getType().intValue() == 2 || remindInfo.getClockInfo().getType().intValue() == 3) {
                        note = context.getResources().getString(R.string.alarm_txt_general);
                    }else {
                        note = context.getResources().getString(R.string.alarm_txt_quick);
                    }
                } else {
                    note = remindInfo.getClockInfo().getNote();
                }
            }
            remoteViews.setTextViewText(R.id.tv_content, note);
            remoteViews.setTextViewText(R.id.tv_time, timeStr);
            remoteViews.setViewVisibility(R.id.tv_add, View.GONE);
            remoteViews.setViewVisibility(R.id.ll_centent, View.VISIBLE);

        }else {
            Intent intent1 = new Intent(context, MainHomeActivity.class);
            intent1.putExtra("goto_type", 1);
            PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 2222, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.tv_add, pendingIntent1);
            remoteViews.setViewVisibility(R.id.tv_add, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.ll_centent, View.GONE);
        }

        return  remoteViews;
    }

    /**
     * Reports whether the language code sent to the server is zh_CN or zh_TW, compared without
     * case, so "ZH_cn" also counts. The code is fetched twice, once per comparison, and must be
     * non-null for equalsIgnoreCase to be called on it.
     */
    private static boolean isCn() {
        return (ConfigMng.getLanguageToServer().equalsIgnoreCase("zh_CN")||ConfigMng.getLanguageToServer().equalsIgnoreCase("zh_TW"));
    }

}
