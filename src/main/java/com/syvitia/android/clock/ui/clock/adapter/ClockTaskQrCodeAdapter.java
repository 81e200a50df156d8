/*
 * Lists stored QR or barcode entries (QrCodeInfo) from the public qrCodeList. Each row has a memo
 * title, the code text, an optional check area and a sub-menu button. Tapping a row changes
 * selection here: it calls select, which marks entries by codeName and redraws, and only then
 * notifies the listener. hideCheck and mType are read at bind time, so changes to them appear only
 * after the list is redrawn.
 */
package com.syvitia.android.clock.ui.clock.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.device.Logger;
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter;
import com.syvitia.clock.core.dao.model.QrCodeInfo;

import java.util.ArrayList;
import java.util.List;

public class ClockTaskQrCodeAdapter extends BaseRecyclerAdapter {
    private Context mContext;
    /**
     * True hides the check area on every row; false shows it.
     */
    public boolean hideCheck;
    public int mType;//点击的是 二维码还是 条形码
    public List<QrCodeInfo> qrCodeList;

    public ClockTaskQrCodeAdapter(Context context) {
        super(context);
        this.mContext = context;
        qrCodeList = new ArrayList();
    }

    /**
     * Builds a new list of the flagged entries in list order, or an empty list when none is
     * flagged. After select it holds only entries sharing the chosen codeName.
     */
    public final List<QrCodeInfo> getSelectedList() {
        List<QrCodeInfo> list = new ArrayList<>();
        for (QrCodeInfo qrCode : qrCodeList) {
            if (qrCode.isSelect) {
                list.add(qrCode);
            }
        }
        return list;
    }

    /**
     * Compares codeName with equals, so every entry with the same name is selected and receives
     * info's memo; all other entries are unselected. A null codeName on info throws when the list
     * is not empty.
     */
    public final void select(QrCodeInfo info) {
        for (QrCodeInfo qrCode : qrCodeList) {
            if (info.getCodeName().equals(qrCode.getCodeName())) {
                qrCode.setSelect(true);
                qrCode.setCodeMemo(info.getCodeMemo());
            } else {
                qrCode.setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return qrCodeList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.item_qrcode, parent, false);
        return new QrCodeViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.debug(String.valueOf(position), holder.itemView.getLayoutParams().toString());
        QrCodeViewHolder qrViewHolder = (QrCodeViewHolder) holder;
        QrCodeInfo qrCode = qrCodeList.get(position);

        if (hideCheck) {
            qrViewHolder.checkView.setVisibility(View.GONE);
        } else {
            qrViewHolder.checkView.setVisibility(View.VISIBLE);
        }

        // Only row 0 hides the divider. Both branches set visibility because holders are recycled.
        if (position == 0) {
            qrViewHolder.divider.setVisibility(View.GONE);
        } else {
            qrViewHolder.divider.setVisibility(View.VISIBLE);
        }

        // An empty or null memo falls back to a placeholder: the barcode note when mType is 1, and
        // the QR note for any other value.
        if (TextUtils.isEmpty(qrCode.getCodeMemo())) {
            if (mType == 1) {
                qrViewHolder.codeNameView.setText(mContext.getResources().getString(R.string.barcode_txt_note));
            } else {
                qrViewHolder.codeNameView.setText(mContext.getResources().getString(R.string.qr_txt_note));
            }
        } else {
            qrViewHolder.codeNameView.setText(qrCode.getCodeMemo());
        }
        qrViewHolder.codeView.setText(qrCode.getCodeName());

        if (qrCode.isSelect()) {
            qrViewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            qrViewHolder.checkIcon.setVisibility(View.GONE);
        }

        qrViewHolder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // select runs before the listener, so getSelectedList already reflects this tap
                // inside onItemSelected.
                select(qrCode);
                if (null != listener) {
                    listener.onItemSelected(qrCode);
                }
            }
        });

        // The sub-menu only reports the entry and leaves the selection unchanged.
        qrViewHolder.subMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onSubMenuClick(qrCode);
                }
            }
        });
    }

    /**
     * Both callbacks are skipped while this is null. Row selection still happens on tap.
     */
    public OnQrCodeListener listener;

    public interface OnQrCodeListener {
        void onItemSelected(final QrCodeInfo qrCode);

        void onSubMenuClick(final QrCodeInfo qrCode);
    }

    final class QrCodeViewHolder extends RecyclerView.ViewHolder {
        View divider;
        AppCompatImageView checkIcon;
        RelativeLayout subMenu;
        TextView codeNameView;
        TextView codeView;
        View mainView;
        View checkView;

        public QrCodeViewHolder(@NonNull View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.lineView);
            checkIcon = itemView.findViewById(R.id.ai_check);
            subMenu = itemView.findViewById(R.id.rl_sub_menu);
            codeNameView = itemView.findViewById(R.id.tv_code_name);
            codeView = itemView.findViewById(R.id.tv_code);
            mainView = itemView.findViewById(R.id.rl_main);
            checkView = itemView.findViewById(R.id.rl_check);
        }
    }
}
