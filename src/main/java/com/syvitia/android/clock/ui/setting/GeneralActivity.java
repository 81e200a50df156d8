/*
 * Drives a settings screen with three rows: theme, language and time format. Each row shows the
 * current choice and opens a bottom dialog when tapped. onCreate loads the stored time mode and
 * theme type into fields, then fills the value labels from them. Each click handler seeds its
 * dialog with the current choice, highlights that option and sets a listener. When the user picks
 * a different value, the theme and time listeners update the field and label, save with commitSync
 * and apply a side effect: a night-mode switch or an EventBus event. The language dialog gets a
 * LocaleBean list built from parallel resource arrays.
 */
package com.syvitia.android.clock.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.appsinnova.android.smartoclock.R;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.model.LocaleBean;
import com.syvitia.android.clock.ui.main.model.UpdateShowTimeEvent;
import com.syvitia.android.clock.ui.setting.dialog.ThemeDialog;
import com.syvitia.android.clock.ui.setting.dialog.LanguageDialog;
import com.syvitia.android.clock.ui.setting.dialog.TimeModeDialog;
import com.syvitia.app.common.AppCommonState;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.module.system.ConfigMng;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 通用设置页
 */
public class GeneralActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The value views are the ones rewritten later, by updateTimeText, updateThemeText and the
     * language lookup in onCreate.
     */
    private TextView   backgroundLabel, languageLabel, timeLabel,
            backgroundValue, languageValue, timeValue;

    /**
     * Holds 0, 12 or 24 as used by updateTimeText, read from and saved back to the
     * "key_show_time_mode" config key.
     */
    private int showTimeMode;
    /**
     * Holds -1, 1 or 2 and is passed straight to AppCompatDelegate.setDefaultNightMode, where
     * those values mean follow system, light and dark.
     */
    private int themeMode;

    /**
     * Launches with a plain Intent carrying no extras, so the screen takes all its state from
     * ConfigMng.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, GeneralActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.general_color_5).init();
        setContentView(R.layout.activity_general);
        setTitle(getString(R.string.menu_btn_general));
        getTitleBarView().setBackClickFinish(this);
        backgroundLabel = (TextView) findViewById(R.id.tv_background);
        backgroundValue = (TextView) findViewById(R.id.tv_background_value);
        languageLabel = (TextView) findViewById(R.id.tv_language);
        languageValue = (TextView) findViewById(R.id.tv_language_value);
        timeLabel = (TextView) findViewById(R.id.tv_time);
        timeValue = (TextView) findViewById(R.id.tv_time_value);
        // The fields must be loaded, and the views found, before the two update calls below,
        // because those methods read both.
        showTimeMode = ConfigMng.getInstance().loadIntKey(
                "key_show_time_mode", 0);
        themeMode = ConfigMng.getNoteThemeType();
        updateTimeText();
        updateThemeText();
        // language_key and language_value are parallel arrays. Here languageValues holds the codes
        // and languages holds the display names, so a match at code index 3 shows the name at
        // index 3.
        String language = ConfigMng.getLanguageToServer();
        Resources res = getResources();
        String[] languages = res.getStringArray(R.array.language_value);
        String[] languageValues = res.getStringArray(R.array.language_key);
        for (int i = 0; i < languageValues.length; i++) {
            if (languageValues[i].equals(language)) {
                languageValue.setText(languages[i]);
                break;
            }
        }
        // When no code matches the stored language, the first display name is shown instead.
        if (TextUtils.isEmpty(languageValue.getText())) {
            languageValue.setText(languages[0]);
        }

        findViewById(R.id.ll_general).setOnClickListener(this);
        findViewById(R.id.ll_language).setOnClickListener(this);
        findViewById(R.id.ll_time).setOnClickListener(this);
    }

    /**
     * Any mode other than 0, 12 or 24 leaves the label's existing text unchanged.
     */
    private void updateTimeText() {
        switch (showTimeMode) {
            case 0:
                timeValue.setText(getResources().getString(R.string.general_btn_system));
                break;
            case 12:
                timeValue.setText(getResources().getString(R.string.general_txt_time1));
                break;
            case 24:
                timeValue.setText(getResources().getString(R.string.general_txt_time2));
                break;
            default:
                break;
        }
    }

    /**
     * Any value other than -1, 1 or 2 leaves the label's existing text unchanged.
     */
    private void updateThemeText() {
        switch (themeMode) {
            case -1:
                backgroundValue.setText(getResources().getString(R.string.general_btn_system));
                break;
            case 1:
                backgroundValue.setText(getResources().getString(R.string.general_btn_system2));
                break;
            case 2:
                backgroundValue.setText(getResources().getString(R.string.general_btn_system1));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_general: {
                ThemeDialog dialog = ThemeDialog.showBottomMenu(this);
                // Highlight mapping: -1 colours model1View, 2 colours model2View and 1 colours
                // model3View.
                dialog.selectedMode = themeMode;
                if (dialog.selectedMode == -1) {
                    dialog.model1View.setTextColor(getResources().getColor(R.color.text_color_t4));
                } else if (dialog.selectedMode == 2) {
                    dialog.model2View.setTextColor(getResources().getColor(R.color.text_color_t4));
                } else if (dialog.selectedMode == 1) {
                    dialog.model3View.setTextColor(getResources().getColor(R.color.text_color_t4));
                }
                dialog.listener = new ThemeDialog.ThemeListener() {
                    @Override
                    public final void onModelSelected(int mode) {
                        // Picking the current mode returns early, so nothing is saved and night
                        // mode is not reapplied.
                        if (themeMode == mode) return;
                        themeMode = mode;
                        updateThemeText();
                        ConfigMng.getInstance();
                        ConfigMng.setNoteThemeType(mode);
                        ConfigMng.getInstance().commitSync();
                        // The shared flag is raised after the synchronous commit, so the stored
                        // type is already written when night mode changes below.
                        AppCommonState.themeChanged = true;
                        AppCompatDelegate.setDefaultNightMode(themeMode);
                    }
                };
                dialog.show();
                break;
            }
            case R.id.ll_language: {
                LanguageDialog dialog = LanguageDialog.showBottomMenu(this);
                // Resources come through the dialog's static mContext rather than this activity.
                Resources resources = LanguageDialog.mContext.getResources();
                dialog.languageNames = resources.getStringArray(R.array.language_value);
                dialog.languageKeys = resources.getStringArray(R.array.language_key);
                dialog.languageTypes = resources.getIntArray(R.array.language_type);
                dialog.selectedLanguage = ConfigMng.getLanguageToServer();
                dialog.locales = new ArrayList<>();
                // The LinkedHashMap keeps the array order, keyed by language code. A repeated code
                // replaces the earlier bean's value but keeps its first position.
                LinkedHashMap<String, LocaleBean> map = new LinkedHashMap<>();
                int index = 0;
                int keyIndex = 0;
                // If the name array is longer than the key array, indexing throws. The catch ends
                // the loop, and the beans built so far stay in the map.
                try {
                    for (; keyIndex < dialog.languageNames.length; keyIndex++) {
                        LocaleBean bean = new LocaleBean();
                        bean.name = dialog.languageNames[keyIndex];
                        bean.language = dialog.languageKeys[keyIndex];
                        bean.locale = new Locale(dialog.languageKeys[keyIndex]);
                        map.put(dialog.languageKeys[keyIndex], bean);
                    }
                } catch (Exception e) {
                    // stops at the first entry that cannot be built
                }
                Iterator<Map.Entry<String, LocaleBean>> iterator = map.entrySet().iterator();
                dialog.selectedIndex = 0;
                // Starts as 1 and becomes 0 once any bean's code matches the saved language,
                // compared without case.
                int notFound = 1;
                while (iterator.hasNext()) {
                    LocaleBean value = iterator.next().getValue();
                    if (value.language.equalsIgnoreCase(dialog.selectedLanguage)) {
                        value.isSelect = true;
                        notFound = 0;
                    } else {
                        value.isSelect = false;
                    }
                    dialog.locales.add(value);
                }
                // locales follows the map order, so the first bean with isSelect set gives the
                // list position of the saved language.
                if (notFound == 0) {
                    int size = dialog.locales.size();
                    for (; index < size; index++) {
                        if (dialog.locales.get(index).isSelect) {
                            dialog.selectedIndex = index;
                            break;
                        }
                    }
                } else {
                    // fall back to English when the saved language is not listed
                    map.get("en").isSelect = true;
                    dialog.selectedIndex = 0;
                }
                // initialIndex keeps the starting selection and is set before the adapter receives
                // the list.
                dialog.initialIndex = dialog.selectedIndex;
                dialog.adapter.setItems(dialog.locales);
                dialog.show();
                break;
            }
            case R.id.ll_time: {
                TimeModeDialog dialog = TimeModeDialog.showBottomMenu(this);
                // Highlight mapping: 0 colours model1View, 12 colours model2View and 24 colours
                // model3View.
                dialog.selectedMode = showTimeMode;
                if (dialog.selectedMode == 0) {
                    dialog.model1View.setTextColor(getResources().getColor(R.color.text_color_t4));
                } else if (dialog.selectedMode == 12) {
                    dialog.model2View.setTextColor(getResources().getColor(R.color.text_color_t4));
                } else if (dialog.selectedMode == 24) {
                    dialog.model3View.setTextColor(getResources().getColor(R.color.text_color_t4));
                }
                dialog.listener = new TimeModeDialog.TimeModeListener() {
                    @Override
                    public final void onTimeSelected(int type) {
                        // Choosing the mode already shown returns early, so no save and no event.
                        if (showTimeMode == type) return;
                        showTimeMode = type;
                        updateTimeText();
                        ConfigMng.getInstance().saveIntKey("key_show_time_mode",
                                type);
                        ConfigMng.getInstance().commitSync();
                        // The event carries no data and is posted only after commitSync has
                        // written the new mode under the key read in onCreate.
                        EventBus.getDefault().post(new UpdateShowTimeEvent());
                    }
                };
                dialog.show();
                break;
            }
            default:
                break;
        }
    }
}
