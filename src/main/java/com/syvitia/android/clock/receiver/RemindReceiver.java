/*
 * Receives scheduled reminder broadcasts and checks that each one is due in the current minute or
 * is a repeat reminder. It then hands the extras to RemindIntentService, started as a foreground
 * service on Android O and up. onReceive only delegates to scheduleRemind, which is synchronized
 * on the receiver instance. register filters on ACTION and, on API 33 and up, registers the
 * receiver as not exported.
 */
package com.syvitia.android.clock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.syvitia.android.clock.service.RemindIntentService;
import com.syvitia.android.clock.service.TraceServiceImpl;

import java.util.Calendar;

public class RemindReceiver extends BroadcastReceiver {

    /**
     * The action string that register adds to the filter; a broadcast must carry this action to
     * reach a receiver registered through register.
     */
    public static String ACTION="RemindReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        scheduleRemind(context, intent);
    }

    private synchronized void scheduleRemind(Context context, Intent intent) {
        long remindTime = intent.getLongExtra("key_cliend_remind_time", -1);
        System.out.println("####################### remindTime:" + remindTime + ",test:" + intent.getLongExtra("showtest", -1));
        // Broadcasts without a positive remind time are dropped. The remind id is removed from
        // TraceServiceImpl.remindBeans as soon as the broadcast is handled, even if it later proves
        // not to be due.
        if (remindTime > 0) {
            TraceServiceImpl.remindBeans.remove(String.valueOf(intent.getIntExtra("key_remind_id", -1)));

            // Hour and minute default to 0, so a broadcast missing them is compared against
            // midnight.
            int nextHour = intent.getIntExtra("key_cliend_remind_hour", 0);
            int nextMin = intent.getIntExtra("key_cliend_remind_minute", 0);

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // nowTime is the current time cut back to the start of the current minute.
            long nowTime = calendar.getTimeInMillis();

            Calendar.getInstance().setTimeInMillis(remindTime * 1000);
            calendar.set(Calendar.HOUR_OF_DAY, nextHour);
            calendar.set(Calendar.MINUTE, nextMin);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // remindTimeNow keeps calendar's current date and swaps in the hour and minute extras,
            // so it equals nowTime only within that minute. At 07:30:42 with extras 7 and 30, both
            // are 07:30:00 today and the reminder goes ahead. Extras 7 and 31 return below unless
            // key_cliend_remind_later_id is above 0.
            long remindTimeNow = calendar.getTimeInMillis();
            System.out.println("####################### remindTimeNow:" + remindTimeNow + ",nowTime:" + nowTime);
            // 只有时间一致或是再提醒时才发提醒
            if (remindTimeNow != nowTime && intent.getIntExtra("key_cliend_remind_later_id", -1) <= 0) {
                return;
            }

            // The service receives the client id, remind id, time, memo, later id, hour, minute
            // and key_cliend_remind_comming_type flag. showtest is only printed and is not
            // forwarded.
            Intent remindIntent = new Intent(context, RemindIntentService.class);
            remindIntent.putExtra("key_cliend_id", intent.getLongExtra("key_cliend_id", -1));
            remindIntent.putExtra("key_remind_id", intent.getIntExtra("key_remind_id", -1));
            remindIntent.putExtra("key_cliend_remind_time", remindTime);
            remindIntent.putExtra("key_cliend_remind_memo", intent.getStringExtra("key_cliend_remind_memo"));
            remindIntent.putExtra("key_cliend_remind_later_id", intent.getIntExtra("key_cliend_remind_later_id", -1));

            remindIntent.putExtra("key_cliend_remind_hour", nextHour);
            remindIntent.putExtra("key_cliend_remind_minute", nextMin);
            remindIntent.putExtra("key_cliend_remind_comming_type", intent.getBooleanExtra("key_cliend_remind_comming_type", false));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android O以上版本需要使用startForegroundService
                ContextCompat.startForegroundService(context, remindIntent);
            } else {
                context.startService(remindIntent);
            }
        }
    }

    public static void register(Context context) {
        RemindReceiver remindReceiver = new RemindReceiver();
        IntentFilter remindFilter = new IntentFilter();
        remindFilter.addAction(ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(remindReceiver, remindFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(remindReceiver, remindFilter);
        }
    }
}
