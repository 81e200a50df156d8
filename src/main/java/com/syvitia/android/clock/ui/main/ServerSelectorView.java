/*
 * Builds a panel of four radio buttons for choosing a server mode, which is stored as an int under
 * key_curr_ip_status in ConfigMng. The saved value picks which button starts checked. A saved 0
 * leaves the choice open, while any other value disables all four buttons. Each new pick is saved
 * and synced at once, and then AppInitializer.reinitAgent runs. The confirm button reports to the
 * listener only after a pick has been made in this panel.
 */
package com.syvitia.android.clock.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.clock.core.module.system.ConfigMng;

public final class ServerSelectorView implements RadioGroup.OnCheckedChangeListener {
    /**
     * Code of the last picked button (11, 22, 33 or 44), which stays 0 until onCheckedChanged
     * runs.
     */
    private int type = 0;
    private Context mContext;
    private View mView;
    private RadioGroup ipGroup;
    private Button confirmButton;
    private ServerConfirmListener listener;

    /**
     * Only the inflated view is returned; the selector stays reachable through the listeners it
     * registers on that view.
     */
    public static View createView(Context context, ServerConfirmListener listener) {
        ServerSelectorView selector = new ServerSelectorView(context, listener);
        return selector.mView;
    }

    private ServerSelectorView(Context context, ServerConfirmListener listener) {
        this.listener = listener;
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_server_selector, null);

        ipGroup = (RadioGroup) mView.findViewById(R.id.layout_ip_select);
        confirmButton = (Button) mView.findViewById(R.id.btn_ok);
        // Read once here. A non-zero value locks the choice for this panel, and only status 0
        // wires the confirm button.
        int curStatus = ConfigMng.getInstance().loadIntKey("key_curr_ip_status", 0);
        if (curStatus == 0) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Ignores taps until a button has been picked in this panel.
                    if (type == 0) {
                        return;
                    }
                    ServerSelectorView.this.listener.onConfirm();
                }
            });
        } else {
            ((RadioButton) mView.findViewById(R.id.chk_ip_qa)).setEnabled(false);
            ((RadioButton) mView.findViewById(R.id.chk_ip_dev)).setEnabled(false);
            ((RadioButton) mView.findViewById(R.id.chk_ip_out)).setEnabled(false);
            ((RadioButton) mView.findViewById(R.id.chk_ip_sim)).setEnabled(false);
        }
        switch (curStatus) {
            case 11:
                ((RadioButton) mView.findViewById(R.id.chk_ip_out)).setChecked(true);
                break;
            case 22:
                ((RadioButton) mView.findViewById(R.id.chk_ip_dev)).setChecked(true);
                break;
            case 33:
                ((RadioButton) mView.findViewById(R.id.chk_ip_qa)).setChecked(true);
                break;
            case 44:
                ((RadioButton) mView.findViewById(R.id.chk_ip_sim)).setChecked(true);
                break;
        }
        // Registered after the saved button is checked, so restoring the state neither saves it
        // again nor reinitializes the agent.
        ipGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Maps each button id to its code; any other id keeps the previous type.
        switch (id) {
            case R.id.chk_ip_dev:
                type = 22;
                break;
            case R.id.chk_ip_out:
                type = 11;
                break;
            case R.id.chk_ip_qa:
                type = 33;
                break;
            case R.id.chk_ip_sim:
                type = 44;
                break;
        }

        ConfigMng cManager = ConfigMng.getInstance();
        int curStatus = cManager.loadIntKey("key_curr_ip_status", 0);
        // Writes, syncs and reinitializes only when the code changes, so the write is finished
        // before the agent restarts. For example, with 22 saved, picking dev gives type 22 and
        // nothing happens.
        if (curStatus != type) {
            cManager.saveIntKey("key_curr_ip_status", type);
            cManager.commitSync();
            AppInitializer.reinitAgent(mContext);
        }
    }

    public interface ServerConfirmListener {
        void onConfirm();
    }
}
