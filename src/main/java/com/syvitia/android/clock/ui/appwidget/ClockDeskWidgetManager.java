/*
 * Keeps, for each home-screen widget id, which style entry that widget uses, and turns that choice
 * into a WidgetInfo color set. The choices live in a String-keyed map, loaded once from the
 * "WeatherWidgetConfig" store when the lazily created singleton is built. putNewWidget changes the
 * map and writes all of it back as JSON. getWidgetStyleInfo reads the map and matches the stored
 * id against the style list from ConfigMng, which always has a built-in default placed first.
 */
package com.syvitia.android.clock.ui.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.syvitia.app.common.config.ConfigUtil;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.module.clock.model.WidgetColor;
import com.syvitia.clock.core.module.clock.model.WidgetInfo;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClockDeskWidgetManager {
    /**
     * Volatile makes the double-checked locking in getInstance work, so another thread never sees
     * a half-built instance.
     */
    private volatile static ClockDeskWidgetManager sInstance;
    /**
     * Maps a widget id, written as a decimal string such as "42", to its saved type and style id;
     * it mirrors the JSON in the config store.
     */
    private HashMap<String, ClockWidgetInfo> map;

    public final static int NOTE_DESK_WIDGET_TYPE_1 = 1;
    public final static int NOTE_DESK_WIDGET_TYPE_2 = 2;
    public final static int NOTE_DESK_WIDGET_TYPE_3 = 3;
    public final static int NOTE_DESK_WIDGET_TYPE_4 = 4;
    public final static String ACTION_UPDATETIME = "android.appwidget.action.APPWIDGET_UPDATE";
    //内部广播
    public static final String BR_WIDGET_TYPE = "br_widget_type";

    public static ClockDeskWidgetManager getInstance() {
        if (sInstance == null) {
            synchronized (ClockDeskWidgetManager.class) {
                if (sInstance == null) {
                    sInstance = new ClockDeskWidgetManager();
                }
            }
        }
        return sInstance;
    }

    private ClockDeskWidgetManager() {
        // configUtil must be set before getConfig runs, because getConfig reads through it.
        this.configUtil = new ConfigUtil(ClockCore.getInstance().getAppContext(), "WeatherWidgetConfig");
        this.map = getConfig();
    }

    public List<WidgetInfo> getWidgetInfoList() {
        String list = ConfigMng.getWidgetInfoStyleList();
        Type type = new TypeToken<List<WidgetInfo>>() {
        }.getType();

        // A null parse result becomes an empty list, so callers always get at least the default
        // entry.
        List<WidgetInfo> result = GsonUtil.getInstance().fromJson(list, type);
        if (result == null) {
            result = new ArrayList<>();
        }
        // The default entry (id -2) goes first, so a stored widgetInfoId of -2 matches at index 0
        // of the list.
        result.add(0, getDefaultInfo());
        return result;
    }

    private WidgetInfo getDefaultInfo() {
        WidgetInfo info = new WidgetInfo();
        WidgetColor color = new WidgetColor();
        color.t1 = "#ffffff";
        color.t2 = "#b2ffffff";
        color.t3 = "#4cffffff";
        color.t4 = "#fffd4b";
        color.t5 = "#e5000000";
        color.c1 = "";

        info.id = -2;
        info.color = color;
        return info;
    }

    private WidgetInfo getTransparentInfo() {
        WidgetInfo info = new WidgetInfo();
        WidgetColor color = new WidgetColor();
        color.t1 = "#ffffff";
        color.t2 = "#b2ffffff";
        color.t3 = "#4cffffff";
        color.t4 = "#fffd4b";
        color.t5 = "#e5000000";
        color.c1 = "";

        info.id = -1;
        info.color = color;
        return info;
    }

    /**
     * 更新对应窗口小部件
     */
    public void updateWidget(Class<?> clz) {
        // The explicit component sends the broadcast only to clz, and the className extra tells
        // the receiver which widget class is meant.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(ClockCore.getInstance().getAppContext(), clz));
        intent.putExtra("className", clz.getName());
        ClockCore.getInstance().getAppContext().sendBroadcast(intent);
    }

    public void putNewWidget(int widgetId, int type, int widgetInfoId) {
        ClockWidgetInfo saveItemWidget = new ClockWidgetInfo();
        saveItemWidget.type = type;
        saveItemWidget.widgetInfoId = widgetInfoId;
        // Putting the same widgetId again replaces its earlier entry.
        map.put(String.valueOf(widgetId), saveItemWidget);
        // The whole map is serialized again and committed on every call, so the store always holds
        // the full current set.
        putConfigJson(GsonUtil.getInstance().toJson(map));
    }

    private void putConfigJson(String json) {
        configUtil.saveStringKey(WEATHER_WIDGET_STYLE_CONFIG, json);
        configUtil.commitSync();
    }

    private ConfigUtil configUtil;
    private static final String WEATHER_WIDGET_STYLE_CONFIG = "weather_widget_style_config";

    private HashMap<String, ClockWidgetInfo> getConfig() {
        // An empty default is used when nothing has been saved yet, and a null parse is handled
        // below.
        String configJson = configUtil.loadStringKey(WEATHER_WIDGET_STYLE_CONFIG, "");
        Type type = new TypeToken<HashMap<String, ClockWidgetInfo>>() {
        }.getType();

        HashMap<String, ClockWidgetInfo> map = GsonUtil.getInstance().fromJson(configJson, type);

        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * 拿到指定的配置style
     */
    public WidgetInfo getWidgetStyleInfo(int widgetId) {
        if (map == null) {
            map = getConfig();
        }

        // Widgets never registered through putNewWidget get the default style.
        ClockWidgetInfo clockWidgetInfo = map.get(String.valueOf(widgetId));
        if (clockWidgetInfo == null) {
            return getDefaultInfo();
        }

        int wid = clockWidgetInfo.widgetInfoId;

        // The style list is read and parsed again on every call, so a saved id missing from the
        // current list, such as a style that has been removed, falls back to the default.
        for (WidgetInfo info : getWidgetInfoList()) {
            if (wid == info.id) {
                return info;
            }
        }
        return getDefaultInfo();
    }

    public int getWidgetSizeInDp(int widgetId, String sizeAnchor) {
        Bundle op = AppWidgetManager.getInstance(ClockCore.getInstance().getAppContext()).getAppWidgetOptions(widgetId);
        // Returns 0 when the options bundle has no value under sizeAnchor.
        int size = op.getInt(sizeAnchor, 0);
        return size;
    }
}
