/*
 * Lists six clock widget styles and asks the launcher to pin the tapped one to the home screen.
 * initView registers a receiver for a private action string, and requestPinWidget puts that same
 * action in the pin request's callback, so a successful add reaches AppWidgetAutoAddReceiver while
 * this screen is alive; onDestroy unregisters it. Below Android O, when the launcher reports no
 * pin support, on Vivo ROMs and on some listed device models, a tip dialog is shown instead of a
 * pin request.
 */
package com.syvitia.android.clock.ui.appwidget.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.receiver.AppWidgetAutoAddReceiver;
import com.syvitia.android.clock.ui.appwidget.widget.ClockFiveTwoTwoWidget;
import com.syvitia.android.clock.ui.appwidget.widget.ClockFiveTwoWidget;
import com.syvitia.android.clock.ui.appwidget.widget.ClockFourThreeTwoWidget;
import com.syvitia.android.clock.ui.appwidget.widget.ClockFourThreeWidget;
import com.syvitia.android.clock.ui.appwidget.widget.ClockFourTwoTwoWidget;
import com.syvitia.android.clock.ui.appwidget.widget.ClockFourTwoWidget;
import com.syvitia.android.clock.ui.main.dialog.ConfirmDialog;
import com.syvitia.android.clock.utils.ScreenUtil;
import com.syvitia.app.framework.util.RomUtils;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.device.DeviceUtil;
import com.syvitia.libs.agent.IggAgent;

public class AppWidgetManagerActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle1;
    private TextView tvTitle2;
    private TextView tvTitle3;
    private TextView tvTitle4;
    private TextView tvTitle5;
    private TextView tvTitle6;

    private AppWidgetAutoAddReceiver mAppWidgetAutoAddReceiver;

    /**
     * NEW_TASK lets callers start this screen from a context that is not an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AppWidgetManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appwidget_manager);
        getTitleBarView().setBackClickFinish(this);
        getTitleBarView().setTitle(getString(R.string.tool_title_widgets));
        initView();
    }

    private void initView() {

        IggAgent.getInstance().onEvent(new TagClick("tool_widgets"));
        AppInitializer.logEvent("tool_widgets","");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View content = findViewById(R.id.contentView);
            content.setPadding(0, ScreenUtil.getStatusBarHeight(), 0, ScreenUtil.getNavigationBarHeight(this));
        }

        tvTitle1 = findViewById(R.id.weatherTitle1);
        tvTitle2 = findViewById(R.id.weatherTitle2);
        tvTitle3 = findViewById(R.id.weatherTitle3);
        tvTitle4 = findViewById(R.id.weatherTitle4);
        tvTitle5 = findViewById(R.id.weatherTitle5);
        tvTitle6 = findViewById(R.id.weatherTitle6);

        // All six cards get the same fixed literal rather than a string resource, so the text does
        // not change with the locale.
        tvTitle1.setText("Smart O'Clock");
        tvTitle2.setText("Smart O'Clock");
        tvTitle3.setText("Smart O'Clock");
        tvTitle4.setText("Smart O'Clock");
        tvTitle5.setText("Smart O'Clock");
        tvTitle6.setText("Smart O'Clock");

        // This action must equal the one requestPinWidget puts in the callback intent; if they
        // differ, the launcher's success broadcast finds no receiver here.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.syvitia.android.clock.desk_widget.receiver.AppWidgetAutoAddReceiver");
        mAppWidgetAutoAddReceiver = new AppWidgetAutoAddReceiver();
        // Registered at runtime, so the callback is heard only while this activity exists.
        registerReceiver(mAppWidgetAutoAddReceiver, intentFilter);

        findViewById(R.id.weatherLayout1).setOnClickListener(this);
        findViewById(R.id.weatherLayout2).setOnClickListener(this);
        findViewById(R.id.weatherLayout3).setOnClickListener(this);
        findViewById(R.id.weatherLayout4).setOnClickListener(this);
        findViewById(R.id.weatherLayout5).setOnClickListener(this);
        findViewById(R.id.weatherLayout6).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAppWidgetAutoAddReceiver != null) {
            unregisterReceiver(mAppWidgetAutoAddReceiver);
        }
    }

    /**
     * Each of the six layouts maps to one widget provider class; any other id falls through the
     * switch and nothing happens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.weatherLayout1:
                requestPinWidget(ClockFourThreeWidget.class);
                break;
            case R.id.weatherLayout2:
                requestPinWidget(ClockFourTwoWidget.class);
                break;
            case R.id.weatherLayout3:
                requestPinWidget(ClockFiveTwoWidget.class);
                break;
            case R.id.weatherLayout4:
                requestPinWidget(ClockFourTwoTwoWidget.class);
                break;

            case R.id.weatherLayout5:
               requestPinWidget(ClockFiveTwoTwoWidget.class);
                break;
            case R.id.weatherLayout6:
                requestPinWidget(ClockFourThreeTwoWidget.class);
                break;
        }
    }

    /**
     * Either shows the tip dialog and returns, or posts a pin request for the given provider class
     * with a broadcast callback; the widget is never placed from here directly.
     */
    private void requestPinWidget(Class<?> clazz) {
        // Devices without reliable pin support get a tip dialog instead
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !AppWidgetManager.getInstance(this).isRequestPinAppWidgetSupported() || RomUtils.isVivo() || (DeviceUtil.getDeviceModel().contains("A6050") && DeviceUtil.getDeviceModel().contains("samsung")) || (DeviceUtil.getDeviceModel().contains("Redmi") && DeviceUtil.getDeviceModel().toLowerCase().contains("xiaomi")) || ((DeviceUtil.getDeviceModel().contains("MIX") && DeviceUtil.getDeviceModel().toLowerCase().contains("xiaomi")))) {
            // Reached below Android O, where requestPinAppWidget does not exist, when the launcher
            // reports no pin support, on Vivo ROMs, and when the model string matches one of the
            // listed maker and model pairs; the tests run left to right and any one match is
            // enough.
            IggAgent.getInstance().onEvent(new TagClick("tool_tips"));
            AppInitializer.logEvent("tool_tips","");
            ConfirmDialog confirmDialog = ConfirmDialog.showPermissionConfirm(this);
            String headText = getResources().getString(R.string.index_txt_tip);
            String desText = getResources().getString(R.string.index_txt_tips37);
            String confirm = getResources().getString(R.string.index_btn_gotit);
            // When the tip header string is empty, the title row is hidden rather than left blank.
            if (!TextUtils.isEmpty(headText)) {
                confirmDialog.titleView.setText(headText);
                confirmDialog.titleView.setVisibility(View.VISIBLE);
            } else {
                confirmDialog.titleView.setVisibility(View.GONE);
            }
            confirmDialog.contentView.setText(desText);
            // Only the confirm button stays visible; ok and cancel are hidden, so the dialog has a
            // single way to dismiss it.
            confirmDialog.confirmView.setVisibility(View.VISIBLE);
            confirmDialog.confirmView.setText(confirm);
            confirmDialog.okView.setVisibility(View.GONE);
            confirmDialog.cancelView.setVisibility(View.GONE);
            confirmDialog.show();
            return;
        }

        // Past the guard the system is Android O or later, so the class-based getSystemService and
        // the pin API are available.
        AppWidgetManager appWidgetManager = getSystemService(AppWidgetManager.class);
        ComponentName componentName = new ComponentName(this, clazz);
        if (appWidgetManager.isRequestPinAppWidgetSupported()) {
            IggAgent.getInstance().onEvent(new TagClick("tool_widgets_click"));
            AppInitializer.logEvent("tool_widgets_click","");

            Intent intent = new Intent("com.syvitia.android.clock.desk_widget.receiver.AppWidgetAutoAddReceiver");
            // A fixed request code with FLAG_UPDATE_CURRENT makes repeated taps share one
            // PendingIntent instead of creating a new one each time.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 2000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Null extras send no preview configuration; the launcher sends the callback broadcast
            // only once the widget is actually pinned.
            appWidgetManager.requestPinAppWidget(componentName, null, pendingIntent);
        }
    }
}
