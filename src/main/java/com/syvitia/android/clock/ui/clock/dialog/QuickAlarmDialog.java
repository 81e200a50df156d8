/*
 * Shows a bottom-anchored dialog that cannot be cancelled by back or outside taps, where the user
 * picks an offset in hours and minutes. On confirm it builds a one-off alarm record and posts it
 * as an add event on EventBus. newInstance stores the context in an instance field, shows the dialog
 * and then adjusts its window. onCreate wires the three clickable views and registers with
 * EventBus, and the dismiss listener unregisters it. Ring settings start as defaults and are
 * replaced when a ClockQuickParamEvent arrives; initTimeWheels fills the time view's wheels and
 * ties the OK button's state to its validity callback.
 */
package com.syvitia.android.clock.ui.clock.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.google.gson.Gson;
import com.syvitia.android.clock.ui.clock.ClockRingToneActivity;
import com.syvitia.android.clock.ui.clock.wheelview.WheelView;
import com.syvitia.android.clock.ui.clock.widget.ClockQuiteTimeDialogView;
import com.syvitia.android.clock.ui.clock.widget.HourChangeListener;
import com.syvitia.android.clock.ui.clock.widget.MinuteChangeListener;
import com.syvitia.android.clock.ui.main.model.ClockQuickParamEvent;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.eventbus.ClockContentEvent;
import com.syvitia.clock.core.module.clock.model.ClockModelContent;
import com.syvitia.clock.core.module.clock.model.ClockModelContentInfo;
import com.syvitia.clock.core.module.clock.model.ClockRepeatContent;
import com.syvitia.clock.core.module.clock.model.ClockRingContent;
import com.syvitia.clock.core.utils.TypeUtil;
import com.syvitia.device.DimensionUtil;
import com.syvitia.libs.agent.IggAgent;
import com.syvitia.widget.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class QuickAlarmDialog extends BaseDialog {
    /**
     * Set by newInstance for each dialog; the click
     * handlers use it to launch the ring picker, read resources and show the toast.
     */
    private Context mContext;
    /**
     * Ring settings for the new alarm. They hold these defaults until onEventMainThread replaces
     * them, and are forwarded to the ring picker so it opens with the current choice.
     */
    private int mType = 1;
    private String ringId = "1";
    private int volume = 80;
    private int isMute = 0;
    private int vibrate = 1;
    private int volumeFadein = 1;
    private int coverVolume = 1;

    private ClockQuiteTimeDialogView timeView;
    private TextView cancelButton;
    private TextView okButton;
    private View ringSelectView;

    /**
     * Private so dialogs are built through newInstance, which also sets the context that
     * the listeners depend on.
     */
    private QuickAlarmDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    /**
     * 创建并在屏幕底部显示快速闹钟对话框
     */
    public static QuickAlarmDialog newInstance(final Context context, boolean trackAddAlarm) {
        final QuickAlarmDialog dialog = new QuickAlarmDialog(context);
        dialog.mContext = context;
        // show() triggers onCreate on first use, so the views and listeners exist before the
        // window layout below is changed.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Full width, wrapped height, pinned to the bottom with 20dp of bottom padding on the
        // decor view; setAttributes comes last so the width and height changes are applied.
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.fadeDialogAnimStyle);
        window.getDecorView().setPadding(0, 0, 0, DimensionUtil.dp2px(20.0F));
        window.setAttributes(params);
        return dialog;
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_quick_clock);

        timeView = (ClockQuiteTimeDialogView) findViewById(R.id.cst_one);
        cancelButton = findViewById(R.id.btnCancel);
        okButton = findViewById(R.id.btnOk);
        ringSelectView = findViewById(R.id.rl_select_ring);

        ringSelectView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Passes the current ring settings so the picker starts from them; these
                        // fields change only when a ClockQuickParamEvent reaches
                        // onEventMainThread.
                        ClockRingToneActivity.startQuick(mContext, mType, ringId,volume,isMute,vibrate,volumeFadein,coverVolume);
                    }
                }
        );
        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        QuickAlarmDialog.this.dismiss();
                    }
                }
        );
        okButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // A zero or negative offset creates nothing; the dialog is dismissed
                        // either way at the end of this handler.
                        int minutes = timeView.getAddMinuteTime();
                        if (minutes > 0) {
                            // The target moment is now plus the offset. For example, 90 minutes at
                            // 23:00 gives 00:30 the next day, which also moves startCalendar to
                            // that next day.
                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.MINUTE, minutes);
                            // alarmCalendar keeps the target hour and minute but gets fixed date
                            // fields and zero seconds and milliseconds. Its epoch seconds
                            // therefore reflect the picked time of day, and show_hour and
                            // show_minute are read back from it.
                            Calendar alarmCalendar = Calendar.getInstance();
                            alarmCalendar.setTimeInMillis(cal.getTimeInMillis());
                            alarmCalendar.set(Calendar.YEAR, 2019);
                            alarmCalendar.set(Calendar.MONTH, 12);
                            alarmCalendar.set(Calendar.DAY_OF_MONTH, 1);
                            alarmCalendar.set(Calendar.SECOND, 0);
                            alarmCalendar.set(Calendar.MILLISECOND, 0);
                            // startCalendar is midnight of the target day; its epoch seconds
                            // become the single entry of the repeat content.
                            Calendar startCalendar = Calendar.getInstance();
                            startCalendar.setTimeInMillis(cal.getTimeInMillis());
                            startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            startCalendar.set(Calendar.MINUTE, 0);
                            startCalendar.set(Calendar.SECOND, 0);
                            startCalendar.set(Calendar.MILLISECOND, 0);
                            List<ClockModelContentInfo> clockModelContentInfoList = new ArrayList<>();
                            ClockModelContentInfo cmi = new ClockModelContentInfo();
                            // Stored in seconds, not milliseconds, like every timestamp set on the
                            // record below.
                            cmi.setTime(alarmCalendar.getTimeInMillis()/1000);
                            cmi.setNote("");
                            cmi.setShow_hour(alarmCalendar.get(Calendar.HOUR_OF_DAY));
                            cmi.setShow_minute(alarmCalendar.get(Calendar.MINUTE));
                            cmi.setTimezone(ClockHelper.getGmtOffsetString(true, true));
                            // Concatenates the hour with the padded minute string and parses the
                            // result. If padTwoDigits turns 5 into "05", 7:05 becomes 705; 23:40
                            // becomes 2340.
                            long firstDiaboloTime = TypeUtil.parseInt(String.valueOf(cmi.getShow_hour()) + ClockHelper.padTwoDigits(cmi.getShow_minute()));
                            clockModelContentInfoList.add(cmi);
                            ClockModelContent clockModelContent = new ClockModelContent();
                            clockModelContent.setList(clockModelContentInfoList);
                            List<Long> startTimes = new ArrayList<>();
                            startTimes.add(startCalendar.getTimeInMillis()/1000);
                            ClockRepeatContent clockRepeatContent = new ClockRepeatContent();
                            clockRepeatContent.setTime(startTimes);
                            // Model, repeat and ring content are each stored twice: as a JSON
                            // string for the record and as the object on the matching public
                            // field. Both are built from the same instance, so they agree from the
                            // start.
                            ClockInfo clockInfo = new ClockInfo();
                            clockInfo.setClient_id(System.currentTimeMillis());
                            clockInfo.setId(0L);
                            clockInfo.setUser_id(0L);
                            clockInfo.setType(1);
                            clockInfo.setModel_type(1);
                            clockInfo.setModel_content(new Gson().toJson(clockModelContent));
                            clockInfo.clockModelContentObj = clockModelContent;
                            clockInfo.setRepeat_type(2);
                            clockInfo.setRepeat_content(new Gson().toJson(clockRepeatContent));
                            clockInfo.clockRepeatContentObj = clockRepeatContent;
                            clockInfo.setTask_type(1);
                            clockInfo.setTask_content("");
                            clockInfo.clockTaskContentObj = null;
                            clockInfo.setRing_type(mType);
                            // A ring id of "0" or an empty id stores an empty ring string and a
                            // null object; any other id is wrapped in a ClockRingContent.
                            if ("0".equals(ringId) || TextUtils.isEmpty(ringId)) {
                                clockInfo.setRing_content("");
                                clockInfo.clockRingContentObj = null;
                            } else {
                                ClockRingContent clockRingContent = new ClockRingContent();
                                clockRingContent.setId(ringId);
                                clockInfo.setRing_content(new Gson().toJson(clockRingContent));
                                clockInfo.clockRingContentObj = clockRingContent;
                            }
                            clockInfo.setNote("");
                            clockInfo.setIcon_id(0);
                            clockInfo.setEarly_remind(0);
                            clockInfo.setRemind_start_time(0);
                            clockInfo.setVolume(volume);
                            clockInfo.setStatus(0);
                            clockInfo.setIs_upload(0);
                            // Add and update times both come from the clock in seconds; status 0
                            // and switch_value 1 are fixed for every quick alarm.
                            clockInfo.setAdd_time(System.currentTimeMillis() / 1000);
                            clockInfo.setUpdate_time(System.currentTimeMillis() / 1000);
                            clockInfo.setFirst_diabolo_time(firstDiaboloTime);
                            clockInfo.setSwitch_value(1);
                            clockInfo.setIs_def_clock(0);
                            clockInfo.setVibrate(vibrate);
                            clockInfo.setVolume_fadein(volumeFadein);
                            clockInfo.setCover_volume(coverVolume);
                            clockInfo.setIsmute(isMute);
                            ClockContentEvent clockContentEvent = new ClockContentEvent();
                            clockContentEvent.clockInfo = clockInfo;
                            clockContentEvent.operType = ClockContentEvent.OPER_ADD;
                            // The dialog does not save the alarm itself. It posts an OPER_ADD
                            // event, and whichever subscriber handles ClockContentEvent takes
                            // over.
                            EventBus.getDefault().post(clockContentEvent);
                            // trackAddAlarm here is the public field, which only the notification
                            // path sets true; not the newInstance argument. True sends four
                            // events to each analytics sink; false sends only the quick-alarm
                            // success event.
                            if(trackAddAlarm) {
                                IggAgent.getInstance().onEvent(new TagClick("add_alarm"));
                                IggAgent.getInstance().onEvent(new TagClick("add_quickalarm_success"));
                                IggAgent.getInstance().onEvent(new TagClick("add_notice_quickalarm_success"));
                                IggAgent.getInstance().onEvent(new TagClick("add_alarm_success"));
                                com.syvitia.android.clock.AppInitializer.logEvent("add_alarm_success", "");
                                com.syvitia.android.clock.AppInitializer.logEvent("add_notice_quickalarm_success", "");
                                com.syvitia.android.clock.AppInitializer.logEvent("add_quickalarm_success", "");
                                com.syvitia.android.clock.AppInitializer.logEvent("add_alarm", "");
                            } else {
                                IggAgent.getInstance().onEvent(new TagClick("add_quickalarm_success"));
                                com.syvitia.android.clock.AppInitializer.logEvent("add_quickalarm_success", "");
                            }
                            ToastUtil.show(mContext.getResources().getString(R.string.index_txt_tips4));
                        }

                        // Runs whether or not an alarm was created, which also fires the
                        // unregister in the dismiss listener.
                        QuickAlarmDialog.this.dismiss();
                    }
                }
        );
        // Registered here and unregistered on dismiss, so ring updates arrive only while the
        // dialog is open. EventBus throws if the same object is registered twice, so this relies
        // on onCreate running once per dialog.
        EventBus.getDefault().register(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().unregister(QuickAlarmDialog.this);
            }
        });
    }

    /**
     * Fills the time view's hour wheel (00-23) and minute wheel (00-59) with zero-padded labels
     * and gives each label wheel one unit string. It appends to the view's lists, so a second call
     * would duplicate every item. The minute wheel starts at the view's minuteIndex, while the
     * hour wheel starts at 0.
     */
    public final void initTimeWheels() {
        // 小时: 00 - 23
        timeView.hourWheel = (WheelView) timeView.findViewById(R.id.wv_hour);
        for (int hour = 0; hour <= 23; hour++) {
            // Pads single digits, so 7 becomes "07" and 12 stays "12".
            if (hour < 10) {
                timeView.hourItems.add("0" + hour);
            } else {
                timeView.hourItems.add(String.valueOf(hour));
            }
        }
        timeView.hourWheel.setData(timeView.hourItems, 0);
        timeView.hourWheel.setOnItemSelectedListener(new HourChangeListener(timeView));
        // 分钟: 00 - 59
        timeView.minuteWheel = (WheelView) timeView.findViewById(R.id.wv_minute);
        for (int minute = 0; minute < 60; minute++) {
            if (minute < 10) {
                timeView.minuteItems.add("0" + minute);
            } else {
                timeView.minuteItems.add(String.valueOf(minute));
            }
        }
        timeView.minuteWheel.setData(timeView.minuteItems, timeView.minuteIndex);
        timeView.minuteWheel.setOnItemSelectedListener(new MinuteChangeListener(timeView));
        // 单位标签
        timeView.hourLabelWheel = (WheelView) timeView.findViewById(R.id.wv_sp);
        timeView.hourLabelItems.add(timeView.getResources().getString(R.string.alarm_txt_hour));
        timeView.hourLabelWheel.setData(timeView.hourLabelItems, 0);
        timeView.minuteLabelWheel = (WheelView) timeView.findViewById(R.id.wv_sp2);
        timeView.minuteLabelItems.add(timeView.getResources().getString(R.string.alarm_txt_minute));
        timeView.minuteLabelWheel.setData(timeView.minuteLabelItems, 0);
        // The OK button follows validity: enabled and coloured t4 when the time is valid, disabled
        // and coloured t3 otherwise.
        timeView.setListener(
                new ClockQuiteTimeDialogView.OnValidChangeListener() {
                    @Override
                    public final void onValidChanged(boolean timeValid) {
                        if (timeValid) {
                            okButton.setTextColor(mContext.getResources().getColor(R.color.text_color_t4));
                        }
                        else {
                            okButton.setTextColor(mContext.getResources().getColor(R.color.text_color_t3));
                        }
                        okButton.setEnabled(timeValid);
                    }
                }
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(ClockQuickParamEvent qEvent){
        mType = qEvent.type;
        ringId = qEvent.selId;
        volume = qEvent.volume;
        isMute = qEvent.ismute;
        vibrate = qEvent.vibrate;
        coverVolume = qEvent.coverVolume;
        volumeFadein = qEvent.volumeFadein;
    }

    public boolean trackAddAlarm;

    public interface Callback {
    }
}
