/*
 * Bottom-sheet language picker. Clicking a row selects that locale, reports the time used so far,
 * applies the locale to the app, stores it in ConfigMng, and then re-initializes app-wide helpers
 * with the application context. The list data (locales, languageTypes) and the indexes are public
 * fields that the caller fills in; onItemClick indexes both by row position. The static mContext
 * is used by the adapter and by the apply steps. It is set before the dialog is created and
 * cleared on stop only if it still points at this dialog's context.
 */
package com.syvitia.android.clock.ui.setting.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.analytics.AnalyticsTracker;
import com.syvitia.android.clock.model.LocaleBean;
import com.syvitia.android.clock.notification.NotificationHelper;
import com.syvitia.android.clock.ui.setting.language.LocaleAdapter;
import com.syvitia.app.framework.util.AppConfigUtil;
import com.syvitia.app.framework.util.DateFormatUtil;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.clock.core.agent.TagUseTime;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.LanguageUtil;
import com.syvitia.device.DimensionUtil;
import com.syvitia.libs.agent.IggAgent;
import com.syvitia.widget.dialog.BaseDialog;

import java.util.ArrayList;

public final class LanguageDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static Context mContext;
    public LocaleAdapter adapter;
    public ArrayList<LocaleBean> locales;
    public int initialIndex;//记录初始语言下标
    public int selectedIndex;//记录选择的语言下标
    private LocaleBean selectedLocale;
    public String selectedLanguage;
    public String[] languageNames;
    public String[] languageKeys;
    public int[] languageTypes;
    private final Context ownerContext;
    /**
     * Set once a locale has been applied; after that, choosing the initial language again applies
     * it instead of just closing the dialog.
     */
    private boolean languageApplied;

    private LanguageDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        this.ownerContext = context;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mContext = ownerContext;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared only while it is still this dialog's context, so a later dialog that replaced it
        // keeps its own.
        if (mContext == ownerContext) {
            mContext = null;
        }
    }


    public static LanguageDialog showBottomMenu(Context context) {

        // Must be set before show(), because show() runs onCreate, which passes mContext to the
        // adapter.
        mContext = context;
        LanguageDialog menu = new LanguageDialog(context);
        // The window is sized and placed after show(): full width, at the bottom, with 20 dp of
        // bottom padding.
        menu.show();
        Window win = menu.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.bottomDialogAnimStyle);
        win.getDecorView().setPadding(0, 0, 0, DimensionUtil.dp2px(20.0f));
        win.setAttributes(lp);
        return menu;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_general_languange_menu);
        ListView localListView = (ListView) findViewById(R.id.lv_locale);
        this.adapter = new LocaleAdapter(mContext);
        localListView.setAdapter(this.adapter);
        localListView.setOnItemClickListener(this);
        findViewById(R.id.ll_main).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_main:
                dismiss();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Tapping the row already selected does nothing. selectedIndex starts at 0, so row 0
        // counts as selected until another row is picked.
        if (this.selectedIndex != position) {
            ((LocaleBean) this.locales.get(position)).isSelect = true;
            int len = this.locales.size();
            for (int i = 0; i < len; i++) {
                if (i != position) {
                    ((LocaleBean) this.locales.get(i)).isSelect = false;
                }
            }
            // The adapter receives the same list back, so rows repaint with only the tapped one
            // marked.
            this.adapter.setItems(this.locales);
            this.selectedLocale = ((LocaleBean) this.locales.get(position));
            this.selectedLanguage = this.selectedLocale.language;
            this.selectedIndex = position;
        } else {
            return;
        }
        // Choosing the initial language again, before another was applied, only closes the dialog.
        // No configuration is written.
        if (initialIndex == selectedIndex && !languageApplied) {
            dismiss();
            return;
        }
        // Report the time used so far before the language switch
        ConfigMng config = ConfigMng.getInstance();
        // The stored start time defaults to now, so a missing key gives a use time of 0 and no
        // event. For example, a start stored 60000 ms ago reports 60000.
        long liveTime = config.loadLongKey("live_time", System.currentTimeMillis());
        long useTime = System.currentTimeMillis() - liveTime;
        if (useTime > 0) {
            TagUseTime tagUseTime = new TagUseTime(getContext(), useTime);
            IggAgent.getInstance().onEvent(tagUseTime);
        }
        // This batch is committed asynchronously, while key_ref_now_server just below is committed
        // synchronously.
        config.saveBooleanKey("is_active", false);
        config.saveLongKey("live_back", System.currentTimeMillis());
        config.commitAsync();
        ConfigMng.getInstance().saveBooleanKey("key_ref_now_server", true);
        ConfigMng.getInstance().commitSync();


        if (selectedLocale != null && selectedLanguage != null) {
            LanguageUtil.updateLanguage(mContext, selectedLocale.locale);
            config = ConfigMng.getInstance();
            config.saveStringKey("language_config", selectedLanguage);
            config.saveStringKey("language", selectedLanguage);
            // languageTypes must have an entry at selectedIndex, so it must be at least as long as
            // the list.
            config.saveIntKey("lan_type", languageTypes[selectedIndex]);
            config.saveBooleanKey("language_updateing", true);
            languageApplied = true;
            // formatDay receives seconds, hence the division by 1000; the stored value joins that
            // day and the current app language with an underscore.
            config.saveStringKey("key_launch_rp_value", DateFormatUtil.formatDay(System.currentTimeMillis() / 1000) + "_" + ConfigMng.getAppLanguage());
            config.commitSync();

            // Runs after the synchronous commit above, using the application context rather than
            // the dialog's.
            AppConfigUtil.init(mContext.getApplicationContext(), ConfigMng.getInstance());
            AppConfigUtil.appContext = mContext.getApplicationContext();
            ToastUtil.setContext(mContext.getApplicationContext());
            AppInitializer.initAgent(mContext);
            NotificationHelper.showToolNotification(mContext);
            AppInitializer.onUiReady(mContext);
        }
        // Runs on every applied selection, including when the locale branch above is skipped.
        AnalyticsTracker.init(mContext);
    }
}
