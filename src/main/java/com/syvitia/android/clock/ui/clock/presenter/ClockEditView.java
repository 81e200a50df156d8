/*
 * Declares the presenter contract for editing one alarm's ClockInfo. It has setters and getters
 * for hour, minute, weekday, repeat, label, time list, ring, volume, vibration, sound, snooze and
 * note. It also has accessors for the repeat, ring, task and delay content objects, and text
 * builders for repeat and delay summaries. Callback lists the notifications the editing screen
 * receives: a switch change, a chosen repeat type and a saved clock.
 */
package com.syvitia.android.clock.ui.clock.presenter;

import com.syvitia.android.clock.ui.clock.model.ClockWeekModelInfo;
import com.syvitia.android.clock.ui.clock.model.TimeInfo;
import com.syvitia.app.framework.wl.presenter.BasePresenter;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.clock.model.ClockRepeatContent;
import com.syvitia.clock.core.module.clock.model.ClockRingContent;
import com.syvitia.clock.core.module.clock.model.ClockTaskContent;
import com.syvitia.clock.core.module.clock.model.DelayContent;

import java.util.List;

public interface ClockEditView extends BasePresenter {

    ClockInfo getClockInfo(long id);

    void setHour(int hour);

    void setMinute(int minute);

    void setDayOfWeek(int dayOfWeek);

    void setRepeatType(int repeatType);

    int getRepeatType();

    void setLabel(String label);


    void setTimeInfos(List<TimeInfo> timeInfos);

    void setRingEnabled(boolean enabled);

    void setVolume(int volume);

    int getVolume();

    void setVibrateEnabled(boolean enabled);

    void setRingSettings(int type, int value);

    int getRingType();

    int getSoundType();

    int getVibrateType();

    String getRepeatText(int type, boolean checked, boolean detailed);

    void setSoundType(int soundType);

    ClockRingContent getRingContent();

    ClockRepeatContent getRepeatContent(Integer position);

    /**
     * Integer rather than int lets a caller pass null as the position; the interface leaves what
     * null means to the implementing presenter.
     */
    void setRepeatContent(Integer position, ClockRepeatContent clockRepeatContent);

    void setRepeatContent(ClockRepeatContent clockRepeatContent);

    void setRingContent(ClockRingContent clockRingContent, int ringtoneType,int radioRingType,int selectRingType,int ringVolume,int ringTime);

    ClockTaskContent getTaskContent(Integer position);

    /**
     * Takes a primitive index, unlike the Integer-position overload of setTaskContent, so null
     * cannot be passed here.
     */
    void setTaskContentAt(int index, ClockTaskContent clockTaskContent);

    void setTaskContent(Integer position, ClockTaskContent clockTaskContent);

    void setTaskContent(ClockTaskContent clockTaskContent);

    void setSnoozeFlag(int flag);

    int getSnoozeTime();

    DelayContent getDelayContent();

    String getDelayText(int days,boolean whetherAll);

    void setSnoozeMinutes(int minutes);

    void setClockInfo(ClockInfo clockInfo);


    void setNote(String note);


    interface Callback {
        void onSwitchChanged(boolean isChecked);

        void onRepeatSelected(int type);

        void onClockSaved(ClockInfo clockInfo);
    }

    List<ClockWeekModelInfo> getWeekInfos();


}
