/*
 * Lets the user share one of their alarms, either through the system share flow or by copying a
 * text to the clipboard. initData loads the alarm and the carousel guides from the presenter built
 * in bindPresenter, and asks that presenter to save the alarm in the background when it has no
 * share URL. shareClock builds the share text when a URL exists; otherwise it asks the presenter
 * to save the alarm and waits. The onShared callback stores the returned alarm and, when asked to,
 * calls shareClock again with the mode remembered in copyMode.
 */
package com.syvitia.android.clock.ui.clock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.ui.clock.model.ShareGuide;
import com.syvitia.android.clock.ui.clock.presenter.ClockShareView;
import com.syvitia.android.clock.ui.clock.view.impl.ClockSharePresenterImpl;
import com.syvitia.android.clock.ui.widget.cycleviewpager.CycleViewThreePager;
import com.syvitia.android.clock.ui.widget.cycleviewpager.CycleViewThreePagerIndicator;
import com.syvitia.android.clock.utils.ShareIntentHelper;
import com.syvitia.app.framework.util.ClipboardUtils;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.app.framework.wl.presenter.BasePresenter;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.device.DeviceUtil;
import com.syvitia.libs.agent.IggAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 时钟分享选项界面
 */
public class ShareClockActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = ShareClockActivity.class.getSimpleName();
    private TextView shareButton, copyButton;
    private CycleViewThreePager cyclePager;
    private CycleViewThreePagerIndicator pagerIndicator;

    /**
     * Read from the "key_clock_cliendid" extra that launch writes. It is -1 when the extra is
     * absent, and is only used to look up clockInfo.
     */
    private long clockId;
    private List<ShareGuide> guides;
    ClockInfo clockInfo;
    /**
     * Remembers which button started a share that had to wait for a URL, so onShared can repeat
     * the same action.
     */
    boolean copyMode;

    public static void launch(Context activity, long clockid) {
        Intent intent = new Intent();
        intent.setClass(activity, ShareClockActivity.class);
        intent.putExtra("key_clock_cliendid", clockid);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setFlags is given the fullscreen flag as both value and mask, so only that flag changes
        // and the layout covers the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share_clock);
        //标题栏
        getTitleBarView().setBackClickFinish(this);

        cyclePager = (CycleViewThreePager) findViewById(R.id.cycle_view_pager);
        pagerIndicator = (CycleViewThreePagerIndicator) findViewById(R.id.indicator);
        cyclePager.setPagerIndicator(pagerIndicator);
        shareButton = (TextView) findViewById(R.id.tv_share);
        copyButton = (TextView) findViewById(R.id.tv_share_copy);
        shareButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);

        initData();

        IggAgent.getInstance().onEvent(new TagClick("share"));
        AppInitializer.logEvent("share", "");
    }

    private void initData() {
        clockId = getIntent().getLongExtra("key_clock_cliendid", -1);
        guides = ((ClockShareView) getSupportPresenter()).getShareGuides();
        clockInfo = ((ClockShareView) getSupportPresenter()).getClockInfo(clockId);
        // Both background saves pass false, so their onShared callback only replaces clockInfo and
        // does not start sharing. Nothing is requested while offline.
        if (TextUtils.isEmpty(clockInfo.getShare_url())) {
            if (DeviceUtil.isNetworkConnected(this)) {
                //开始获取链接
                ((ClockShareView) getSupportPresenter()).saveClock(clockInfo, false);
            }
        } else {
            // The code is the text after the last slash of the share URL. A code longer than 8
            // characters triggers another background save. Example: a URL ending in "/abc123"
            // gives a 6-character code, so no save is made.
            String code = clockInfo.getShare_url().substring(clockInfo.getShare_url().lastIndexOf("/") + 1, clockInfo.getShare_url().length());
            if (code.length() > 8) {
                if (DeviceUtil.isNetworkConnected(this)) {
                    ((ClockShareView) getSupportPresenter()).saveClock(clockInfo, false);
                }
            }
        }
        if (guides != null && !guides.isEmpty()) {
            List<View> views = new ArrayList<>();
            final int count = guides.size();
            // Two guide views are added before the real ones and two after them, so the cycling
            // pager can wrap around. For 3 guides the index order is 1, 2, 0, 1, 2, 0, 1. The
            // modulo keeps the indices valid for a single guide, which gives five copies of guide
            // 0.
            views.add(createGuideView(guides.get((count * 2 - 2) % count)));
            views.add(createGuideView(guides.get(count - 1)));
            for (int i = 0; i < count; i++) {
                views.add(createGuideView(guides.get(i)));
            }
            views.add(createGuideView(guides.get(0)));
            views.add(createGuideView(guides.get(1 % count)));

            cyclePager.setCycle(true);
            cyclePager.setData(views);
            cyclePager.setWheel(true);
            cyclePager.setTime(4000);

            // The indicator gets the real guide count and not the padded view count, so it shows
            // one dot per guide.
            pagerIndicator.setCount(count);
        }
    }

    private View createGuideView(ShareGuide guide) {
        View view = View.inflate(this, R.layout.item_share_guide, null);
        ImageView ivImage = (ImageView) view.findViewById(R.id.riv_image);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvMemo = (TextView) view.findViewById(R.id.tv_memo);
        ivImage.setImageResource(guide.getShowImage());
        tvTitle.setText(guide.getTitle());
        tvMemo.setText(guide.getMemo());
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                IggAgent.getInstance().onEvent(new TagClick("share_friend"));
                AppInitializer.logEvent("share_friend", "");
                shareClock(false);
                break;
            case R.id.tv_share_copy:
                IggAgent.getInstance().onEvent(new TagClick("share_copy"));
                AppInitializer.logEvent("share_copy", "");
                shareClock(true);
                break;
            default:
                break;
        }
    }

    /**
     * With no URL and a connection, a wait dialog is shown and a save with true is requested, and
     * onShared then calls back into this method. With no connection, in either branch, only a
     * toast is shown.
     */
    final void shareClock(boolean isCopy) {
        copyMode = isCopy;
        if (TextUtils.isEmpty(clockInfo.getShare_url())) {
            if (DeviceUtil.isNetworkConnected(this)) {
                //开始获取链接
                showWaitDlg(R.string.index_txt_waite, true);
                ((ClockShareView) getSupportPresenter()).saveClock(clockInfo, true);
            } else {
                ToastUtil.show(getResources().getString(R.string.index_txt_tips18));
            }
        } else {
            if (DeviceUtil.isNetworkConnected(this)) {
                String note = clockInfo.getNote();
                if (TextUtils.isEmpty(note)) {
                    note = getResources().getString(R.string.alarm_txt_general);
                }
                String url = clockInfo.getShare_url();
                // The code after the last slash is wrapped in ◆ markers. The note (or the generic
                // alarm name when it is empty), the code and the full URL are then formatted into
                // the share_txt_alarm string.
                String code = "◆" + url.substring(url.lastIndexOf("/") + 1, url.length()) + "◆";
                String shareString = getResources().getString(R.string.share_txt_alarm, note, code, url);
                // Copy mode puts the text on the clipboard and confirms with a toast. Otherwise
                // the text is handed to ShareIntentHelper.shareText.
                if (isCopy) {//复制到剪切板
                    ClipboardUtils.copyText(ShareClockActivity.this, shareString);
                    ToastUtil.show(ShareClockActivity.this.getString(R.string.index_txt_tips3));
                } else {
                    ShareIntentHelper.shareText(this, shareString);
                }
            } else {
                ToastUtil.show(getResources().getString(R.string.index_txt_tips18));
            }
        }
    }

    @Override
    public BasePresenter bindPresenter() {
        // The presenter reports saves here. The wait dialog call gets false, the counterpart of
        // the true used before a save. The returned alarm replaces the field, so a URL it carries
        // is used by the next shareClock call.
        return new ClockSharePresenterImpl(new ClockShareView.Callback() {

            @Override
            public void onShared(ClockInfo clockInfo, boolean isshare) {
                showWaitDlg(R.string.index_txt_waite, false);
                ShareClockActivity.this.clockInfo = clockInfo;
                if (isshare) {
                    // Only saves started from shareClock pass isshare as true. Saves started from
                    // initData pass false, so they never open the share flow on their own.
                    shareClock(copyMode);
                }
            }
        }, this);
    }
}
