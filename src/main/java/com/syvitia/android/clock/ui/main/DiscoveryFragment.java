/*
 * Shows a two-column grid of discovery entries under a toolbar that fades in as the app bar
 * collapses, with pull-to-refresh, and opens other screens when entries, tags or the menu are
 * tapped. onViewCreated wires the views and adapter listeners, then asks the presenter for data.
 * The presenter returns results through the callback built in bindPresenter, which refills the
 * adapter's items. A red update dot starts from the stored "key_update" flag and is later switched
 * by UpdateContentEvent posts received over EventBus.
 */
package com.syvitia.android.clock.ui.main;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appsinnova.android.smartoclock.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.ui.clock.ClockTemplateActivity;
import com.syvitia.android.clock.ui.clock.DiscoveryClockActivity;
import com.syvitia.android.clock.ui.main.adapter.DiscoveryClockAdapter;
import com.syvitia.android.clock.ui.main.contract.DiscoveryView;
import com.syvitia.android.clock.ui.main.presenter.DiscoveryPresenter;
import com.syvitia.android.clock.ui.main.model.DiscoveryDataInfo;
import com.syvitia.android.clock.ui.main.model.UpdateContentEvent;
import com.syvitia.android.clock.ui.setting.SettingActivity;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.app.framework.wl.presenter.BasePresenter;
import com.syvitia.app.framework.wl.ui.BaseFragment;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.device.DimensionUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryFragment extends BaseFragment implements View.OnClickListener {

    DiscoveryClockAdapter adapter;
    List<DiscoveryDataInfo> dataList;
    GridLayoutManager layoutManager;

    SwipeRefreshLayout swipeRefreshLayout;

    private View menuLayout;

    /**
     * Fade distance in pixels, set to 5dp in onViewCreated; the app bar offset is mapped onto
     * toolbar alpha across this range.
     */
    int offsetThreshold;

    RecyclerView mRecyclerView;
    Toolbar toolbar;

    private ImageView updateDotView;

    private AppBarLayout appBarLayout;

    private DiscoveryPresenter discoveryPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ConfigMng.initLanguageConfig(getHostActivity());
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_discovery, container, false);
        // Registered here and unregistered in onDestroy; while registered, UpdateContentEvent
        // posts reach onEventMainThread on the main thread.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // push the toolbar below the status bar
        try {
            // This local variable shadows the toolbar field, which is assigned further down from
            // the same id; any exception in this block is swallowed and the default padding stays.
            Toolbar toolbar = view.findViewById(R.id.toolbar);
            if (toolbar != null) {
                int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    toolbar.setPadding(0, statusBarHeight, 0, 0);
                    // The height grows by the status bar so the 48dp bar keeps its full height
                    // below the added top padding; e.g. a 72px status bar at 3x density gives 144
                    // + 72 = 216px.
                    toolbar.getLayoutParams().height = DimensionUtil.dp2px(48.0f) + statusBarHeight;
                }
            }

        } catch (Exception e){
        }

        offsetThreshold = DimensionUtil.dp2px(5.0f);

        updateDotView = view.findViewById(R.id.checkUpdateDotMenu);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar);
        // The toolbar starts fully transparent; the offset listener below raises its alpha as the
        // app bar scrolls up.
        toolbar.getBackground().setAlpha(0);

        menuLayout = view.findViewById(R.id.ll_menu);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperereshlayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.text_color_t4);
        swipeRefreshLayout.setProgressBackgroundColor(R.color.general_color_5);
        // Pull-to-refresh reruns the same load as the first one; the presenter callback turns the
        // spinner off.
        swipeRefreshLayout.setOnRefreshListener(() -> ((DiscoveryView) getSupportPresenter()).loadDiscovery());

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new DiscoveryClockAdapter(getHostActivity());
        layoutManager = new GridLayoutManager(getHostActivity(), 2);
        //设置header单独占一行
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                int type = adapter.getItemViewType(pos);
                if (type == 9) {
                    return layoutManager.getSpanCount();
                }

                if (type == 1) {
                    return layoutManager.getSpanCount();
                }

                if (type == 2) {
                    return 1;
                }

                if (type == 3) {
                    return layoutManager.getSpanCount();
                }

                return 1;
            }
        });

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2));
        menuLayout.setOnClickListener(this);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is zero or negative; e.g. with a 10px threshold, an offset of -4
                // gives 4 * 255 / 10 = 102, and anything at or past -10 is clamped to fully
                // opaque.
                if (verticalOffset > -offsetThreshold) {
                    toolbar.getBackground().setAlpha((-verticalOffset) * 255 / offsetThreshold);
                } else {
                    toolbar.getBackground().setAlpha(255);
                }
            }
        });

        adapter.listener = new DiscoveryClockAdapter.DiscoveryClickListener() {
            @Override
            public void onItemClick(DiscoveryDataInfo info) {

                // The tapped entry's ClockInfo is passed on as a Gson JSON string, and opening the
                // template screen waits 200 ms.
                mRecyclerView.postDelayed(() -> ClockTemplateActivity.start(getHostActivity(), new Gson().toJson(info.getClockInfo())), 200);
            }

            @Override
            public void onTagClick(String tagName, int tagId) {
                DiscoveryClockActivity.startDiscovery(getHostActivity(), tagName, tagId);
            }

            @Override
            public void onMoreClick() {

                // The tips flag is committed synchronously before the list changes; removing index
                // 0 assumes the tips entry is first, and it throws if the list is empty.
                ConfigMng.getInstance().saveBooleanKey("key_discovery_tips", true);
                ConfigMng.getInstance().commitSync();

                adapter.items.remove(0);
                adapter.notifyDataSetChanged();
            }

        };

        ((DiscoveryView) getSupportPresenter()).loadDiscovery();
        // Initial dot state comes from the stored flag; onEventMainThread changes it later.
        updateDotView.setVisibility(ConfigMng.getInstance().loadBooleanKey("key_update", false) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the menu layout is registered with this listener, so other ids do nothing.
        if (id == R.id.ll_menu) {
            SettingActivity.start(getHostActivity());
        }
    }

    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount = 2;

        public GridSpacingItemDecoration(int spanCount) {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Only the last adapter position gets 50dp of bottom space; every other offset stays
            // zero.
            if (parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1) {
                outRect.bottom = DimensionUtil.dp2px(50.0f);
            }
        }
    }
    //更新消息通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateContentEvent event) {
        // Runs on the main thread per the subscription, so the view can be touched directly.
        updateDotView.setVisibility(event.isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public final BasePresenter bindPresenter() {

        discoveryPresenter = new DiscoveryPresenter(new DiscoveryView.DiscoveryCallback() {

            @Override
            public void onDiscoveryDataLoaded(List<DiscoveryDataInfo> dataInfos, int errorCode) {

                // The spinner is stopped on success and on error alike.
                swipeRefreshLayout.setRefreshing(false);
                if (errorCode == 0) {
                    // A single-entry result while the adapter already shows more entries leaves
                    // the list untouched; e.g. 1 result against 5 shown keeps the 5. Any other
                    // success replaces the items wholesale.
                    if(dataInfos.size() == 1 && adapter.getItemCount() > dataInfos.size()) {

                    } else {
                        dataList = dataInfos;
                        adapter.items.clear();
                        adapter.items.addAll(dataInfos);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // On a nonzero error code the current items stay and only a toast is shown.
                    ToastUtil.show(getResources().getString(R.string.index_txt_error1));
                }
            }

            @Override
            public void onClockListLoaded(List<ClockInfo> clockInfos, int errorCode, int extra) {
            }
        });
        return discoveryPresenter;

    }
}
