/*
 * Shows a bottom-anchored, full-width dialog with the release notes of an update, and sends the
 * user to the app's store page when they tap update now. The static show method stores the update
 * info and the application context, then shows the dialog, which runs onCreate to bind views and
 * pick forced or optional mode from the version type. onClick either dismisses the dialog or
 * builds a view intent. It uses a market URI aimed at the Play Store app if that app is installed,
 * or a web URL otherwise, with browser fallbacks when launching throws.
 */
package com.syvitia.android.clock.ui.setting.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.clock.core.module.system.model.UpdateInfo;
import com.syvitia.device.DimensionUtil;
import com.syvitia.widget.dialog.BaseDialog;

import java.util.Iterator;
import java.util.Locale;

public final class UpdateDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Static and overwritten on every show call, so it holds the application context of the latest
     * show; onClick reads the package name from it.
     */
    private static Context mContext;
    private TextView contentView;
    private TextView updateLaterButton;
    private TextView updateNowButton;
    /**
     * Must be set before show(), since the first show runs onCreate, which reads its version
     * fields.
     */
    private UpdateInfo updateInfo;

    private UpdateDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    /**
     * Layout params are applied after show: width matches the parent, height wraps content,
     * gravity is bottom, and 20 dp of bottom padding lifts the dialog off the screen edge.
     */
    public static UpdateDialog show(Context context, UpdateInfo updateInfo) {
        mContext = context.getApplicationContext();
        UpdateDialog updateDialog = new UpdateDialog(context);
        updateDialog.updateInfo = updateInfo;
        updateDialog.show();
        Window window = updateDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, DimensionUtil.dp2px(20.0f));
        window.setAttributes(attributes);
        return updateDialog;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_update);
        this.contentView = (TextView) findViewById(R.id.updateContent);
        // Lets long release notes scroll inside the text view.
        this.contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.updateNowButton = (TextView) findViewById(R.id.btnUpdateNow);
        this.updateLaterButton = (TextView) findViewById(R.id.btnUpdateLater);
        this.updateNowButton.setOnClickListener(this);
        this.updateLaterButton.setOnClickListener(this);
        this.contentView.setText(this.updateInfo.version.content);
        // Type 1 is a forced update: the dialog cannot be dismissed
        if (this.updateInfo.version.type == 1) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            // GONE, so the hidden button also takes no space.
            this.updateLaterButton.setVisibility(View.GONE);
            return;
        }
        // Any other type is optional: back press and outside touch close the dialog, and the
        // later button shows.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.updateLaterButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onClick(View view) {
        // Clicks come only from the two buttons registered in onCreate; any other id does nothing.
        switch (view.getId()) {
            case R.id.btnUpdateLater:
                dismiss();
                return;
            case R.id.btnUpdateNow:
                // The dialog's own context launches the store, but the package name comes from the
                // static application context.
                Context context = getContext();
                String packageName = mContext.getPackageName();
                try {
                    // An empty package name opens nothing, and the dialog stays open; no branch of
                    // update now dismisses it.
                    if (!TextUtils.isEmpty(packageName)) {
                        PackageManager packageManager = context.getApplicationContext().getPackageManager();
                        // Check whether the Play Store app is installed
                        boolean hasPlayStore = false;
                        if (packageManager != null) {
                            // Scans every installed package, lowercasing each name with an English
                            // locale so the comparison does not depend on the device language.
                            Iterator<PackageInfo> it = packageManager.getInstalledPackages(0).iterator();
                            while (true) {
                                if (it.hasNext()) {
                                    if ("com.android.vending".equals(it.next().packageName.toLowerCase(Locale.ENGLISH))) {
                                        hasPlayStore = true;
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                        if (hasPlayStore) {
                            Uri parse = Uri.parse("market://details?id=" + packageName);
                            Intent intent = new Intent(Intent.ACTION_VIEW, parse);
                            intent.setPackage("com.android.vending");
                            // FLAG_ACTIVITY_NEW_TASK is needed when the starting
                            // context is not an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            return;
                        }
                        // Without the Play Store app, the same listing opens as a web page in
                        // whatever app handles the URL.
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent2);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    try {
                        Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                        intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent3.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        context.startActivity(intent3);
                        return;
                    } catch (Exception e2) {
                        Intent intent4 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                        intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent4);
                        return;
                    }
                }
            default:
                return;
        }
    }
}
