/*
 * Builds, posts and removes the app's status-bar notifications through the platform
 * NotificationManager, using static calls on a final class. Each show method first registers its
 * channel on Android O and later. It then builds a silent NotificationCompat notification and
 * swaps in a custom RemoteViews layout whose buttons fire PendingIntents at
 * NotificationToolReceiver or NotificationReceiver. Reminder notifications are keyed by the
 * reminder id, so a later show with the same id replaces the earlier one, and
 * cancelRemindNotification with that id removes it. Most methods catch every exception; the two
 * cancel-by-id methods at the end do not.
 */
package com.syvitia.android.clock.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.appsinnova.android.smartoclock.R;
import com.google.gson.reflect.TypeToken;
import com.syvitia.android.clock.model.NotifiBean;
import com.syvitia.android.clock.receiver.NotificationReceiver;
import com.syvitia.android.clock.receiver.NotificationToolReceiver;
import com.syvitia.android.clock.ui.clock.model.LaterRemindInfo;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.clock.model.ClockModelContentInfo;
import com.syvitia.clock.core.module.clock.model.DelayContent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.clock.core.utils.JsonUtil;
import com.syvitia.clock.core.utils.TypeUtil;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public final class NotificationHelper {

	//创建服务的notification
	public static Notification createServiceNotification(Context context) {

		// Any failure here returns null instead of a notification, so callers must handle a null
		// result.
		try {
			Context appContext = context.getApplicationContext();
			 NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			// A channel must exist on Android O and later before a notification can be posted on
			// it. The id string here must match the one given to the builder below. Sound is
			// cleared on the channel as well as on the builder, because on those versions the
			// channel's setting is the one that applies.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = "notification_ongoing_service_id";
                CharSequence name = "service";

                NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(notificationChannel);
            }
			// The notification is ongoing and not auto-cancelled, so the user cannot swipe it
			// away. It is only built and returned here, not posted.
			Notification notification = new androidx.core.app.NotificationCompat
                    .Builder(appContext, "notification_ongoing_service_id")
                    .setSmallIcon(R.drawable.icon_notification)
                    .setAutoCancel(false)
                    .setSound(null)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setOngoing(true)
                    .build();
			return notification;
		} catch (Exception e) {

		}
		return null;
	}
	/**
	 * 显示Notification工具栏
	 * @param context  上下文
	 */
	public static void showToolNotification(Context context) {
		try {

			// Does nothing when the menu notification setting is off.
			if(!ConfigMng.getMenuNotificationStatus()) return;

			Context appContext = context.getApplicationContext();

			NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String id = "notification_ongoing_tool_id";
				CharSequence name = "Tools";

				NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
				notificationChannel.setSound(null, null);
				notificationManager.createNotificationChannel(notificationChannel);
			}

			Notification notification = new androidx.core.app.NotificationCompat
					.Builder(appContext, "notification_ongoing_tool_id")
					.setSmallIcon(R.drawable.icon_notification)
					.setAutoCancel(false)
					.setSound(null)
					.setPriority(NotificationCompat.PRIORITY_MAX)
					.setOngoing(true)
					.build();

			// 使用自定义的view
			RemoteViews rv_contact = new RemoteViews(appContext.getPackageName(),
					R.layout.view_notification_ongoing_tool);
			// tv_1 to tv_4 label the four buttons in the same order as the actions gotit_1 to
			// gotit_4 below.
			rv_contact.setTextViewText(R.id.tv_1, appContext.getString(R.string.index_btn_alarm));
			rv_contact.setTextViewText(R.id.tv_2, appContext.getString(R.string.index_btn_quick));
			rv_contact.setTextViewText(R.id.tv_3, appContext.getString(R.string.tool_txt_stopwatch));
			rv_contact.setTextViewText(R.id.tv_4, appContext.getString(R.string.menu_txt_setting));
			// All four PendingIntents share request code 4 but carry different actions.
			// PendingIntent matching compares the action, so each button gets its own
			// PendingIntent rather than overwriting the others.
			final Intent intentNotificationGo = new Intent(appContext, NotificationToolReceiver.class);
			intentNotificationGo.setAction("gotit_1");
			final PendingIntent pendingIntentGo = PendingIntent.getBroadcast(appContext, 4,
					intentNotificationGo, PendingIntent.FLAG_UPDATE_CURRENT);

			final Intent intentNotificationGo1 = new Intent(appContext, NotificationToolReceiver.class);
			intentNotificationGo1.setAction("gotit_2");
			final PendingIntent pendingIntentGo1 = PendingIntent.getBroadcast(appContext, 4,
					intentNotificationGo1, PendingIntent.FLAG_UPDATE_CURRENT);

			final Intent intentNotificationGo2 = new Intent(appContext, NotificationToolReceiver.class);
			intentNotificationGo2.setAction("gotit_3");
			final PendingIntent pendingIntentGo2 = PendingIntent.getBroadcast(appContext, 4,
					intentNotificationGo2, PendingIntent.FLAG_UPDATE_CURRENT);

			final Intent intentNotificationGo3 = new Intent(appContext, NotificationToolReceiver.class);
			intentNotificationGo3.setAction("gotit_4");
			final PendingIntent pendingIntentGo3 = PendingIntent.getBroadcast(appContext, 4,
					intentNotificationGo3, PendingIntent.FLAG_UPDATE_CURRENT);
			rv_contact.setOnClickPendingIntent(R.id.ll_add_clock, pendingIntentGo);
			rv_contact.setOnClickPendingIntent(R.id.ll_add_quick_clock, pendingIntentGo1);
			rv_contact.setOnClickPendingIntent(R.id.ll_add_stopwatch_clock, pendingIntentGo2);
			rv_contact.setOnClickPendingIntent(R.id.ll_add_setting, pendingIntentGo3);
			// The same custom layout serves as both the collapsed and the expanded view.
			notification.bigContentView = rv_contact;
			notification.contentView = rv_contact;
			// The layout resource id doubles as the notification id. Cancelling before notifying
			// removes any earlier copy, so the new one is posted afresh.
			notificationManager.cancel(R.layout.view_notification_ongoing_tool);
			notificationManager.notify(R.layout.view_notification_ongoing_tool, notification);
		} catch(Exception ex) {}
	}

	/**
	 *显示Notification提醒
	 * @param context
	 * @param notifiBean  提醒内容
	 *
	 */
	public static void showRemindNotification(Context context, NotifiBean notifiBean) {
		// A null context returns quietly. A null notifiBean throws inside the outer try and is
		// swallowed, so nothing is shown.
		if(context == null ) {
			return;
		}
		try {
			Context appContext = context.getApplicationContext();
			NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

			// memo and time start empty and stay empty if parsing below fails; in that case the
			// notification still posts, with blank text.
			String memo = "";
			String time = "";
			ClockInfo clockInfo = null;
			try {
				clockInfo = JsonUtil.toObject(notifiBean.getClockInfoJson(), ClockInfo.class);
				// Types 2 and 3 take the memo from the reminder itself. For a preview they fall
				// back to the clock's note, then its first content entry's note, and otherwise to
				// the general label; any other type uses the quick label. A null clockInfo throws
				// here and jumps to the empty catch, which skips the time lookup too.
				if (clockInfo.getType() == 2 || clockInfo.getType() == 3) {
					if (!TextUtils.isEmpty(notifiBean.getReMindMemo())) {
						memo = notifiBean.getReMindMemo();
					} else if (notifiBean.isPreview()) {
						if (!TextUtils.isEmpty(clockInfo.getNote())) {
							memo = clockInfo.getNote();
						} else if (clockInfo.clockModelContentObj != null && !TextUtils.isEmpty(clockInfo.clockModelContentObj.getList().get(0).getNote())) {
							memo = clockInfo.clockModelContentObj.getList().get(0).getNote();
						} else {
							memo = context.getResources().getString(R.string.alarm_txt_general);
						}
					} else {
						memo = context.getResources().getString(R.string.alarm_txt_general);
					}
				} else {
					memo = context.getResources().getString(R.string.alarm_txt_quick);
				}
				if (clockInfo != null) {
					// remind_id holds a JSON list of ids, and the position of this reminder's id
					// picks which content entry supplies the time. For example, with [11,12,13]
					// and id 12 the index is 1; an id not in the list keeps index 0.
					List<Integer> list = GsonUtil.getInstance().fromJson(clockInfo.getRemind_id(), new TypeToken<List<Integer>>() {
					}.getType());
					int index = 0;
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							int remindId = notifiBean.getReMindId();
							if (TypeUtil.parseInt(remindId) == list.get(i)) {
								index = i;
								break;
							}
						}
					}
					ClockModelContentInfo contentInfo = clockInfo.clockModelContentObj.getList().get(index);
					// The hour and minute each go through padTwoDigits and are joined with a
					// colon, then passed as the argument of the alarm_txt_times1 string.
					time = ClockHelper.padTwoDigits(contentInfo.getShow_hour()) + ":" + ClockHelper.padTwoDigits(contentInfo.getShow_minute());
					time = context.getResources().getString(R.string.alarm_txt_times1,time);
				}

			} catch (Exception e) {

			}

			Intent localIntent = new Intent(appContext, MainHomeActivity.class);

			// The reminder id serves as the request code here and also as the notification id
			// below.
			final PendingIntent main = PendingIntent.getActivity(appContext, notifiBean.getReMindId(),
                    localIntent, PendingIntent.FLAG_UPDATE_CURRENT);



			// The got-it button sends every reminder field back to NotificationReceiver, so the
			// receiver gets the clock JSON, memo, time and mute flag directly from the intent.
			final Intent intentNotification = new Intent(appContext, NotificationReceiver.class);
            intentNotification.setAction("gotit_notification");
            intentNotification.putExtra("key_cliend_id", notifiBean.getClientId());
            intentNotification.putExtra("key_remind_id", notifiBean.getReMindId());
            intentNotification.putExtra("key_cliend_remind_time", notifiBean.getReMindTime());
            intentNotification.putExtra("key_cliend_remind_memo", notifiBean.getReMindMemo());
            intentNotification.putExtra("key_preview", notifiBean.getClockInfoJson());
            intentNotification.putExtra("key_cliend_task_ismute", notifiBean.isTaskIsMute());

			// Both broadcast PendingIntents use the reminder id as request code but differ in
			// action. Because of FLAG_UPDATE_CURRENT, showing the same reminder again refreshes
			// the extras of the existing PendingIntent instead of creating a new one.
			final PendingIntent pendingIntentGo = PendingIntent.getBroadcast(appContext, notifiBean.getReMindId(),
					intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);

            final Intent intentNotification2 = new Intent(appContext, NotificationReceiver.class);
            // The second button cancels a preview or snoozes a real alarm; its label is set to
            // match near the end of the method.
            if(notifiBean.isPreview()) {
                intentNotification2.setAction("cancel_notification");
            } else {
                intentNotification2.setAction("later_notification");
            }
            intentNotification2.putExtra("key_cliend_id", notifiBean.getClientId());
            intentNotification2.putExtra("key_remind_id", notifiBean.getReMindId());
            intentNotification2.putExtra("key_cliend_remind_time", notifiBean.getReMindTime());
            intentNotification2.putExtra("key_cliend_remind_memo", notifiBean.getReMindMemo());
            intentNotification2.putExtra("key_preview", notifiBean.getClockInfoJson());
            intentNotification2.putExtra("key_cliend_task_ismute", notifiBean.isTaskIsMute());

			final PendingIntent pendingIntentGo2 = PendingIntent.getBroadcast(appContext, notifiBean.getReMindId(),
					intentNotification2, PendingIntent.FLAG_UPDATE_CURRENT);

            // Registers a silent reminder channel on Android O and later, whose id matches the
            // builder's channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = "notification_remind_msg_id";
                CharSequence name = "Tools";

                NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(notificationChannel);
            }

			NotificationCompat.Builder introBuilder = new NotificationCompat.Builder(appContext, "notification_remind_msg_id")
                    .setSmallIcon(R.drawable.icon_notification)
                    .setAutoCancel(true)
					.setSound(null)
					.setPriority(NotificationCompat.PRIORITY_MAX)
                    .setOngoing(false);
			// Lights and vibration use the system defaults while sound stays off.
			introBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
			introBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
			Notification notification = introBuilder.build();



			// 使用自定义的view
			RemoteViews rv_contact = new RemoteViews(appContext.getPackageName(),
					R.layout.view_notification_msg_imp);
			// Default snooze limit, replaced by the count in the clock's delay JSON when that JSON
			// parses to a non-null object.
			int later_count  = 3;

			// If clockInfo failed to parse it is null here and the default snooze limit is kept.
			if(clockInfo != null && !TextUtils.isEmpty(clockInfo.getDelay())){//延后
				DelayContent delayContent = GsonUtil.getInstance().fromJson(clockInfo.getDelay(),  new TypeToken<DelayContent>() {
				}.getType());
				if(delayContent != null){
					later_count = delayContent.getCount();
				}
			}

			// Finds the snooze record for this reminder's later id and hides the later button once
			// its count has reached the limit. With a limit of 3, a record showing 3 snoozes hides
			// the button and one showing 2 keeps it. With no matching record the button stays
			// visible.
			if(clockInfo != null && !TextUtils.isEmpty(clockInfo.getLater_remind_id())) {
				List<LaterRemindInfo> laterRemindList = GsonUtil.getInstance().fromJson(clockInfo.getLater_remind_id(), new TypeToken<List<LaterRemindInfo>>() {
				}.getType());
				if (laterRemindList != null) {
					for (LaterRemindInfo info : laterRemindList) {
						if (info.getLaterRemindId() == notifiBean.getRemindLaterId()) {
							if (info.getLaterRemindCount() >= later_count) {
								rv_contact.setViewVisibility(R.id.noti_later, View.GONE);
							}
							break;
						}
					}
				}
			}
			rv_contact.setOnClickPendingIntent(R.id.noti_gotit, pendingIntentGo);
			rv_contact.setOnClickPendingIntent(R.id.noti_later, pendingIntentGo2);
			rv_contact.setTextViewText(R.id.title, time);
			rv_contact.setTextViewText(R.id.desc, memo);
			rv_contact.setTextViewText(R.id.noti_gotit, appContext.getString(R.string.index_btn_gotit));
			// The later button's label follows the same preview check that chose its action above.
			if(notifiBean.isPreview()) {
				rv_contact.setTextViewText(R.id.noti_later, appContext.getString(R.string.alarm_btn_cancelpreview));
			} else {
				rv_contact.setTextViewText(R.id.noti_later, appContext.getString(R.string.alarm_btn_later));
			}
			notification.bigContentView = rv_contact;
			notification.contentView = rv_contact;
			// Tapping the notification body opens MainHomeActivity through the PendingIntent built
			// earlier.
			notification.contentIntent = main;
			// Cancelling first removes any earlier notification with this reminder id before the
			// new one posts.
			notificationManager.cancel(notifiBean.getReMindId());
			notificationManager.notify(notifiBean.getReMindId(), notification);
		} catch(Exception ex) {}
	}

	//取消 upcoming remind
	public static void cancelUpcomingNotification(Context context) {
		try {
			// Clears notification id 5, then empties the stored upcoming value and writes it out
			// through commitSync.
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(5);
			ConfigMng.getInstance().saveStringKey("key_upcoming_notifi_value", "");
			ConfigMng.getInstance().commitSync();
		}catch (Exception e){

		}
	}
	public static void collapseStatusBar(Context con) {
		try {
			// Uses reflection to call collapsePanels on the statusbar system service. Any failure,
			// such as the method being absent, is only printed.
			Object statusBarManager =con.getSystemService("statusbar");
			Method collapse;
			collapse = statusBarManager.getClass().getMethod("collapsePanels");
			collapse.invoke(statusBarManager);
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}
	/**
	 * 取消工具栏Notification
	 * @param context
	 */
	public static void cancelToolNotification(Context context) {
		// Id 6 is the alarm-in-progress notification that RemindIntentService posts;
		// this method is not wrapped in try, so a failure reaches the caller.
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(6);
	}

	/**
	 * Removes the reminder posted by showRemindNotification when given that reminder's id. Unlike
	 * most methods here, it lets failures reach the caller.
	 */
	public static void cancelRemindNotification(Context context, int id) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
	}

}
