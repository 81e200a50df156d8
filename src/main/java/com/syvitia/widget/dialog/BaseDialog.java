package com.syvitia.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The common base of the app's dialogs, each built with one of the CommonDialogStyle themes.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
