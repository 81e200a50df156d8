/*
 * Provides an editing screen for one free-text note, started for result with request code 111 by
 * three starters: a plain note, a note attached to a scanned code, or a note for a clock model.
 * onCreate reads the extras, picks the title from codeType, fills the editor, shows a tip dialog
 * on first use, and wires a character counter and input filters. The back key, the title-bar back
 * button and the right title action all call goBack. goBack either posts a
 * ClockScanQrCodeContentEvent through EventBus when a code value was passed, or sets RESULT_OK
 * with the trimmed note and the model indices, then finishes.
 */
package com.syvitia.android.clock.ui.clock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.ui.main.dialog.BackSaveTipsDialog;
import com.syvitia.android.clock.ui.main.model.ClockScanQrCodeContentEvent;
import com.syvitia.app.framework.util.InputCheckUtil;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.libs.agent.IggAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class SetClockNoteActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "SetClockNoteActivity";
    /**
     * Only the note is passed here, so the other extras take their defaults: modelType -1,
     * codeType 0 (alarm title) and clientId -1.
     */
    public static void startForNote(Activity activity, String noteValue) {
        Intent intent = new Intent();
        intent.setClass(activity, SetClockNoteActivity.class);
        intent.putExtra("key_note_value", noteValue);
        activity.startActivityForResult(intent, 111);
    }

    /**
     * A non-empty qrCodeValue switches goBack to posting an event instead of returning an activity
     * result.
     */
    public static void startForQrCode(Activity activity, String qrCodeValue, int codeType, String noteValue, boolean qrCodeIsSel ,boolean qrCodeIsEdit) {
        Intent intent = new Intent();
        intent.setClass(activity, SetClockNoteActivity.class);
        intent.putExtra("key_qrcode_value", qrCodeValue);
        intent.putExtra("key_code_type", codeType);
        intent.putExtra("key_note_value", noteValue);
        intent.putExtra("key_qrcode_issel", qrCodeIsSel);
        intent.putExtra("key_qrcode_isedit", qrCodeIsEdit);
        activity.startActivityForResult(intent, 111);
    }

    /**
     * modelType and subOperIndex are returned unchanged in the result, so the caller can tell
     * which slot the edited note belongs to.
     */
    public static void startForClockModel(Activity activity, String noteValue, int modelType, int subOperIndex,long clientId) {
        Intent intent = new Intent();
        intent.setClass(activity, SetClockNoteActivity.class);
        intent.putExtra("key_note_value", noteValue);
        intent.putExtra("key_model_type", modelType);
        intent.putExtra("key_sub_oper_index", subOperIndex);
        intent.putExtra("key_cliendid_value", clientId);
        activity.startActivityForResult(intent, 111);
    }

    TextView countView;
    EditText noteEdit;
    private String noteValue;
    private String qrCodeValue;
    private int codeType;
    private boolean qrCodeIsSel;
    private boolean qrCodeIsEdit;
    private int modelType;
    private int subOperIndex;
    private long clientId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.general_color_5).init();
        setContentView(R.layout.activity_set_addclock_note);
        getTitleBarView().setBackClickListener(this);
        getTitleBarView().setBackIcon(R.drawable.ic_clock_titlebar_back, null);
        countView = findViewById(R.id.tv_count);
        noteEdit = findViewById(R.id.et_note);
        // The flag is saved with commitSync, so the tip dialog appears only the first time the
        // screen opens, even across app restarts.
        if(!ConfigMng.getInstance().loadBooleanKey("key_clock_back_save",false)){
            BackSaveTipsDialog.createAndShow(SetClockNoteActivity.this).show();
            ConfigMng.getInstance().saveBooleanKey("key_clock_back_save",true);
            ConfigMng.getInstance().commitSync();
        }
        noteValue = getIntent().getStringExtra("key_note_value");

        // -1 is the default when the activity is opened by one of the other starters.
        modelType = getIntent().getIntExtra("key_model_type",-1);
        subOperIndex =  getIntent().getIntExtra("key_sub_oper_index",-1);

        qrCodeValue = getIntent().getStringExtra("key_qrcode_value");
        codeType = getIntent().getIntExtra("key_code_type",0);
        qrCodeIsSel = getIntent().getBooleanExtra("key_qrcode_issel", false);
        qrCodeIsEdit = getIntent().getBooleanExtra("key_qrcode_isedit", false);

        clientId =  getIntent().getLongExtra("key_cliendid_value", -1);

        // codeType 1 gives the barcode title and 2 the QR title; any other value, including the
        // default 0, gives the alarm note title.
        if( codeType == 1) {
            setTitle(R.string.barcode_txt_note);
        }else if( codeType == 2){
            setTitle(R.string.qr_txt_note);
        }else{
            setTitle(R.string.alarm_txt_note);
        }
        if(!TextUtils.isEmpty(noteValue)) {
            noteEdit.setText(noteValue);
        }

        // The counter shows the current length and is left blank rather than showing "0".
        if(noteEdit.getText().toString().length()>0) {
            countView.setText(String.valueOf(noteEdit.getText().toString().length()));
        } else {
            countView.setText("");
        }
        // Posting delays the focus request until the view is attached. The keyboard is forced open
        // only for an empty note, so an existing note opens without it.
        noteEdit.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(noteEdit.getText().toString())) {
                    noteEdit.setFocusable(true);
                    noteEdit.setFocusableInTouchMode(true);
                    noteEdit.requestFocus();
                    SetClockNoteActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        findViewById(R.id.rl_title_right).setOnClickListener(this);

        // Only afterTextChanged does any work. It keeps the counter equal to the text length, so
        // typing "abc" shows "3".
        noteEdit.addTextChangedListener(new TextWatcher() {
            //编辑框内容改变之前的回调
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }
            //编辑框内容改变时的回调
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(noteEdit.getText().toString().length()>0) {
                    countView.setText(String.valueOf(noteEdit.getText().toString().length()));
                } else {
                    countView.setText("");
                }
            }
        });

        // Each inserted chunk of text is tested against these code point ranges.
        Pattern EMOJI = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        // The text is capped at 100 characters. This filter runs before the custom filter in the
        // array.
        InputFilter.LengthFilter lengthfilter = new InputFilter.LengthFilter(100);
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Returning "" drops the whole insertion and returning null accepts it as is. Only
                // an insertion that is exactly one newline is dropped by the newline check.
                Matcher matcher = EMOJI.matcher(source);
                if (source.toString().contentEquals("\n")) {
                    return "";
                }
                // A single match anywhere in the inserted text rejects all of it. For example,
                // pasting a sentence that contains one matching character inserts nothing.
                if (matcher.find()||InputCheckUtil.containsIllegalChars(source.toString())) {
                    return "";
                }
                return null;

            }
        };
        // setFilters replaces any filters already on the field, so these two are the only ones
        // active.
        noteEdit.setFilters(new InputFilter[] { lengthfilter, filter });
    }

    private void goBack() {
        // The choice between the event path and the result path depends only on whether a code
        // value was passed in.
        if(!TextUtils.isEmpty(qrCodeValue)){
            ClockScanQrCodeContentEvent clockScanQrCodeContentEvent = new ClockScanQrCodeContentEvent();
            clockScanQrCodeContentEvent.name = qrCodeValue;
            clockScanQrCodeContentEvent.note = noteEdit.getText().toString().trim();
            clockScanQrCodeContentEvent.type = codeType;
            clockScanQrCodeContentEvent.isSel = qrCodeIsSel;
            clockScanQrCodeContentEvent.isEdit = qrCodeIsEdit;
            EventBus.getDefault().post(clockScanQrCodeContentEvent);
        } else {
            // The analytics event fires only when the screen was opened with an empty note. A
            // per-clientId flag limits it to once per client id, and starters without an id all
            // share the key for -1.
            if(TextUtils.isEmpty(noteValue)){
                if(!ConfigMng.getInstance().loadBooleanKey("key_save_note_" + clientId, false)){
                    IggAgent.getInstance().onEvent(new TagClick("note_success"));
                    AppInitializer.logEvent("note_success", "");
                    ConfigMng.getInstance().saveBooleanKey("key_save_note_" + clientId, true);
                    ConfigMng.getInstance().commitSync();
                }
            }

            Intent intent = new Intent();
            // The note is trimmed before it is returned, so "  hi " comes back as "hi".
            intent.putExtra("key_note_value", noteEdit.getText().toString().trim());
            intent.putExtra("key_model_type", modelType);
            intent.putExtra("key_sub_oper_index", subOperIndex);
            setResult(Activity.RESULT_OK, intent);
        }
        // Both paths finish the activity. The event path sets no result, so the caller receives
        // RESULT_CANCELED.
        finish();
    }

    @Override
    public void onClick(View v) {
        // The back button and the right title action both save, so leaving the screen always keeps
        // the edits.
        if (v.getId() == R.id.rl_title_bar_back) {
            goBack();
        } else if (v.getId() == R.id.rl_title_right) {
            goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is consumed on ACTION_DOWN, so the default back handling cannot close the
        // screen without running goBack.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
