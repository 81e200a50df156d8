/*
 * Builds a numeric keypad of twelve keys in a three-column grid: the digits 1 to 9 and 0, a
 * delete/close key at position 9 and a confirm/tick key at position 11. Each key's TextView sends
 * its clicks to one OnNumLockListener, if one is set. Digit keys call onNumberClick, and the two
 * action keys call onCloseClick and onTickClick. The action keys start disabled with their _t2_7
 * icons, and setOper switches them between that state and an enabled one. The grid is built once
 * in the constructor, so the action-key references are filled before any call to setOper.
 */
package com.syvitia.android.clock.ui.widget;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.clock.core.utils.TypeUtil;

/**
 * 锁定数字密码面板
 */

public class NumLockPanel extends LinearLayout {

    //所有key编码
    private String[] keys = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "d", "0", "y"};

    /**
     * Icon and label of the key at index 9, saved during buildKeys so that setOper can restyle
     * them later.
     */
    private ImageView closeIcon;
    private TextView closeText;
    /**
     * Icon and label of the key at index 11, saved the same way for setOper.
     */
    private ImageView tickIcon;
    private TextView tickText;

    /**
     * Receives every key click. It may be null, and then clicks do nothing. It can be assigned
     * directly or through setOnItemClickListener.
     */
    public OnNumLockListener listener;

    //抖动震动器
    public Vibrator vibrator;

    private StringBuilder inputBuffer;

    public NumLockPanel(Context context) {
        this(context, null);
    }

    public NumLockPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. The vibrator is fetched from the system service, and
     * then the whole grid is built.
     */
    public NumLockPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        inputBuffer = new StringBuilder();
        setOrientation(VERTICAL);

        setGravity(14);
        buildKeys(context);
    }

    /**
     * Inflates one item_number_panel view per key and adds them in array order. With three columns
     * the twelve keys fill four rows: 1-2-3, 4-5-6, 7-8-9, then delete, 0 and confirm.
     */
    private void buildKeys(Context context) {
        GridLayout gridLayout = new GridLayout(context);
        gridLayout.setColumnCount(3);
        for (int i = 0; i < keys.length; i++) {
            View view = View.inflate(context, R.layout.item_number_panel, null);
            // The position is copied into a final local so that each click listener captures its
            // own key position, not the loop counter.
            final int index = i;
            final TextView textView = view.findViewById(R.id.tv_num);
            ImageView imageView = view.findViewById(R.id.iv_img);
            // Index 9 and 11 show an icon above their word; their TextView remains the click
            // target, disabled until setOper(true).
            if (index == 9) {
                imageView.setImageResource(R.drawable.ic_clock_titlebar_close_t2_7);
                imageView.setVisibility(View.VISIBLE);
                textView.setEnabled(false);
                textView.setText(R.string.index_btn_delete);
                textView.setTextSize(13);
                textView.setTextColor(getResources().getColor(R.color.warning));
                closeIcon = imageView;
                closeText = textView;
            } else if (index == 11) {
                imageView.setImageResource(R.drawable.ic_clock_titlebar_tick_t2_7);
                imageView.setVisibility(View.VISIBLE);
                textView.setEnabled(false);
                textView.setText(R.string.index_btn_confirm);
                textView.setTextSize(13);
                textView.setTextColor(getResources().getColor(R.color.text_color_t1));
                tickIcon = imageView;
                tickText = textView;
            } else {
                imageView.setVisibility(View.GONE);
                textView.setText(keys[index]);
                textView.setTextColor(getResources().getColor(R.color.text_color_t2));
            }
            // The listener field is read when the key is clicked, not when the grid is built, so a
            // listener set after construction still gets clicks.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == 9) {
                        if (listener != null) {
                            listener.onCloseClick();
                        }
                    } else if (index == 11) {
                        if (listener != null) {
                            listener.onTickClick();
                        }
                    } else {
                        if (listener != null) {
                            // The key's string goes through TypeUtil.parseInt. For example, index
                            // 10 holds "0" and reports parseInt("0").
                            listener.onNumberClick(TypeUtil.parseInt(keys[index]));
                        }
                    }
                }
            });
            gridLayout.addView(view);
        }
        // The grid wraps its content and is centred horizontally inside this vertical panel.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        gridLayout.setLayoutParams(layoutParams);
        addView(gridLayout);
    }


    /**
     * true enables both action keys, switches to the _t2 and _t1 icons, and gives the confirm key
     * the bg_num_panal_sel background. false restores the icons and disabled state from
     * construction and gives the confirm key bg_num_panal_t3. The references it uses are set by
     * buildKeys, which the constructor always runs.
     */
    public void setOper(boolean isVisible){
        if(isVisible){
            closeIcon.setImageResource(R.drawable.ic_clock_titlebar_close_t2);
            tickIcon.setImageResource(R.drawable.ic_clock_titlebar_tick_t1);
            closeText.setEnabled(true);
            tickText.setEnabled(true);
            tickText.setBackground(getResources().getDrawable(R.drawable.bg_num_panal_sel));
        }else {
            closeIcon.setImageResource(R.drawable.ic_clock_titlebar_close_t2_7);
            tickIcon.setImageResource(R.drawable.ic_clock_titlebar_tick_t2_7);
            closeText.setEnabled(false);
            tickText.setEnabled(false);
            tickText.setBackground(getResources().getDrawable(R.drawable.bg_num_panal_t3));
        }
    }

    public void setOnItemClickListener(OnNumLockListener listener) {
        this.listener = listener;
    }

    public interface OnNumLockListener {

        void onNumberClick(int number);

        void onDeleteClick();

        void onCloseClick();

        void onTickClick();
    }
}
