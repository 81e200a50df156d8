/*
 * Shows a semi-transparent guide overlay whose hint text and illustration block are chosen by the
 * integer type read from the key_type extra. onCreate sets the window flags, sizes the content
 * card to the screen width minus 40 dp, and then branches on types 1 to 6. Within those branches
 * it splits further on RomUtils ROM checks, the device manufacturer and the API level. A
 * tap on the OK button or either background container closes the guide. onStop also finishes it,
 * so it never stays alive in the background.
 */
package com.syvitia.android.clock.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SwitchCompat;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.app.framework.util.RomUtils;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.device.DimensionUtil;
import com.syvitia.device.Logger;

/**
 * 使用说明页，根据 type 显示不同的权限引导
 */
public class GuideUsageActivity extends BaseActivity implements
        View.OnClickListener {
    private int type;
    private View okButton;

    private TextView hintText;

    /**
     * @param context
     * @param type    引导类型
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, GuideUsageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_type", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are added before super.onCreate and setContentView. FLAG_DISMISS_KEYGUARD
        // lets the guide show over a non-secure lock screen, and FLAG_LAYOUT_NO_LIMITS lets the
        // window extend past the screen decorations.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        super.onCreate(savedInstanceState);
        setStatusBarResource(R.color.transparent_50);
        setContentView(R.layout.activity_guide_usage);

        // A missing extra gives 0, which matches no branch, so only the card and the layout's
        // default hint are shown.
        type = getIntent().getIntExtra("key_type", 0);

        getWindow().getDecorView().setBackgroundResource(R.color.transparent_50);
        okButton = findViewById(R.id.tv_ok);
        hintText = findViewById(R.id.tv_hint);
        View view = findViewById(R.id.sv_bg);
        //内容宽度
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int screenWidth = DimensionUtil.getScreenWidth();
        // Leaves 20 dp on each side: on a 1080 px screen where dp2px(40f) returns 120, the card is
        // 960 px wide.
        params.width = screenWidth - DimensionUtil.dp2px(40f);
        view.setLayoutParams(params);

        if (type == 1) {
            hintText.setText(R.string.permission_txt_consumption1);
            findViewById(R.id.ll_type1).setVisibility(View.VISIBLE);
        } else if (type == 2) {
            hintText.setText(R.string.permission_txt_lockscreen2);
            findViewById(R.id.ll_type2).setVisibility(View.VISIBLE);
        } else if (type == 3) {
            // The Huawei checks run first. API 26 and above get the launch10 text and older
            // versions the launch2 text, but both show the same Huawei panel and the extra hint
            // row.
            if (RomUtils.isHuawei() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                hintText.setText(R.string.permission_txt_launch10);
                findViewById(R.id.ll_type3_hua).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_hint3).setVisibility(View.VISIBLE);
            } else if (RomUtils.isHuawei()) {
                hintText.setText(R.string.permission_txt_launch2);
                findViewById(R.id.ll_type3_hua).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_hint3).setVisibility(View.VISIBLE);
            } else {
                // Non-Huawei devices always show the generic panel and only the text varies; the
                // usage variant takes priority over the battery variant.
                if (RomUtils.isOppo()) {
                    hintText.setText(R.string.permission_txt_launch8);
                    findViewById(R.id.ll_type3_other).setVisibility(View.VISIBLE);
                } else if (RomUtils.isVivo()) {
                    hintText.setText(R.string.permission_txt_launch9);
                    findViewById(R.id.ll_type3_other).setVisibility(View.VISIBLE);
                } else {
                    hintText.setText(R.string.permission_txt_launch7);
                    findViewById(R.id.ll_type3_other).setVisibility(View.VISIBLE);
                }

            }
        } else if (type == 4) {
            // Both special texts require Android 9 (API 28) or higher, so below that consumption4
            // is always used.
            if (RomUtils.isMIUI() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)) {
                hintText.setText(R.string.permission_txt_consumption2);
            } else if (RomUtils.isOppo() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)) {
                hintText.setText(R.string.permission_txt_consumption3);
            } else {
                hintText.setText(R.string.permission_txt_consumption4);
            }
            ImageView imageView = findViewById(R.id.iv_type4);
            imageView.setVisibility(View.VISIBLE);
            Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.img_guide_usage_type4);
            if (drawable != null) {
                ViewGroup.LayoutParams params2 = imageView.getLayoutParams();
                // The image spans the screen width minus 20 dp per side, and its height keeps the
                // drawable's aspect ratio. For example, a width of 1040 px with a 600×400 drawable
                // gives 1040*400/600 = 693 px. Multiplying before dividing keeps precision in
                // integer math.
                int width = DimensionUtil.getScreenWidth() - DimensionUtil.dp2px(20f) * 2;
                params2.height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                imageView.setLayoutParams(params2);
                imageView.setImageDrawable(drawable);
            }
        } else if (type == 5) {
            // With the auto-start check, API 26+ gets notification5 and API 24 or lower gets
            // notification6. API 25 matches neither and falls to the else branch, where it gets
            // notification2 and the unchecked switch.
            if (RomUtils.isMIUI() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
                hintText.setText(R.string.permission_txt_notification5);
            } else if (RomUtils.isMIUI() && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N)) {
                hintText.setText(R.string.permission_txt_notification6);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    hintText.setText(R.string.permission_txt_notification1);
                } else {
                    hintText.setText(R.string.permission_txt_notification2);
                    // On pre-O devices that reach this branch, the sample switch in the generic
                    // panel is shown turned off.
                    SwitchCompat sc_type3 = findViewById(R.id.sc_type3_other);
                    sc_type3.setChecked(false);
                }
            }
            // This uses the same condition as the notification6 branch. Those devices drop the
            // main container's background and draw it behind the hint text instead of showing the
            // generic panel.
            if (RomUtils.isMIUI() && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N)) {
                LinearLayout ll_main = findViewById(R.id.ll_main);
                ll_main.setBackground(null);
                hintText.setBackground(getResources().getDrawable(R.drawable.bg_common_guide_usage2));
            } else {
                findViewById(R.id.ll_type3_other).setVisibility(View.VISIBLE);
            }
        } else if (type == 6) {
            // The manufacturer is trimmed and lower-cased before the substring test, so a value
            // like "Motorola " still matches.
            if (RomUtils.isHuawei() || Build.MANUFACTURER.trim().toLowerCase().contains("motorola")) {
                hintText.setText(R.string.permission_txt_battery5);
            } else if (RomUtils.isVivo()) {
                hintText.setText(R.string.permission_txt_battery4);
            } else {
                hintText.setText(R.string.permission_txt_battery3);
            }
            // Type 6 never shows an illustration panel; the hint text alone carries the guide
            // background.
            LinearLayout ll_main = findViewById(R.id.ll_main);
            ll_main.setBackground(null);
            hintText.setBackground(getResources().getDrawable(R.drawable.bg_common_guide_usage2));
        }
        // All three views share onClick, which finishes no matter which view was tapped.
        okButton.setOnClickListener(this);
        findViewById(R.id.rl_bg).setOnClickListener(this);
        findViewById(R.id.ll_bg).setOnClickListener(this);

    }

    @Override
    public void onStart() {
        Logger.error("GuideSetActivity onStart ");
        super.onStart();
    }

    @Override
    public void onResume() {
        Logger.error("GuideSetActivity onResume ");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.error("GuideSetActivity onStop ");
        super.onStop();
        // Finishing on stop closes the guide once it is fully hidden, for example when the user
        // moves on, so it cannot reappear later.
        finish();
    }

    @Override
    public void onDestroy() {
        Logger.error("GuideSetActivity onDestroy ");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        finish();
    }
}
