/*
 * Shows one discovery category's alarm templates in a paged two-column grid, with the category id
 * and title taken from the intent. DiscoveryPresenter does the loading: its start offset is reset
 * to 0 on create and on pull-to-refresh, and it advances by 20 when the list scrolls to its end.
 * Results come back through onClockListLoaded, which either replaces or appends the adapter's
 * items. Tapping a template opens ClockTemplateActivity with that alarm as JSON.
 */
package com.syvitia.android.clock.ui.clock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appsinnova.android.smartoclock.R;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.ui.main.adapter.DiscoveryMoreClockAdapter;
import com.syvitia.android.clock.ui.main.adapter.interfaces.OnLoadMoreListener;
import com.syvitia.android.clock.ui.main.contract.DiscoveryView;
import com.syvitia.android.clock.ui.main.model.DiscoveryDataInfo;
import com.syvitia.android.clock.ui.main.presenter.DiscoveryPresenter;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.app.framework.wl.presenter.BasePresenter;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.device.DimensionUtil;

import java.util.List;

/**
 * 发现页分类闹钟列表
 */
public class DiscoveryClockActivity extends BaseActivity implements View.OnClickListener {

    private final String                TAG                     = "ShareClockActivity";

    /**
     * The screen is started without a request code, so it returns nothing to its caller.
     */
    public static void startDiscovery(Context context, String title, int categoryId) {
        Intent intent = new Intent();
        intent.setClass(context, DiscoveryClockActivity.class);
        intent.putExtra("key_discovery_title", title);
        intent.putExtra("key_discovery_categoryid", categoryId);
        context.startActivity(intent);
    }

    RecyclerView                        mRecyclerView;
    DiscoveryMoreClockAdapter adapter;
    private GridLayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;
    private String mTitle;
    int categoryId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.general_color_5).init();
        setContentView(R.layout.activity_discovery);
        getTitleBarView().setBackClickFinish(this);
        getTitleBarView().setBackIcon(R.drawable.ic_clock_titlebar_back, null);
        //下拉刷新
        refreshLayout = findViewById(R.id.swiperereshlayout);
        refreshLayout.setColorSchemeResources(R.color.text_color_t4);
        refreshLayout.setProgressBackgroundColor(R.color.general_color_5);

        // A refresh resets the offset to 0 before reloading, so the callback gets a first page
        // that replaces the list.
        refreshLayout.setOnRefreshListener(() -> {
            ((DiscoveryPresenter)getSupportPresenter()).setStart(0);
            ((DiscoveryPresenter)getSupportPresenter()).loadCategory(categoryId);
        });


        mRecyclerView = findViewById(R.id.recycler_view);
        adapter = new DiscoveryMoreClockAdapter(this);
        layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2));

        // setOnScrollListener replaces any earlier scroll listener. Each load-more adds 20 to the
        // current offset, for example 0, then 20, then 40, and requests the same category.
        mRecyclerView.setOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ((DiscoveryPresenter)getSupportPresenter()).setStart(((DiscoveryPresenter)getSupportPresenter()).getStart() + 20);
                ((DiscoveryPresenter)getSupportPresenter()).loadCategory(categoryId);
            }
        });
        adapter.listener = new DiscoveryMoreClockAdapter.MoreClockClickListener() {
            @Override
            public void onClockClick(ClockInfo info) {
                // The tapped ClockInfo is serialised at once, but the template screen opens 200 ms
                // later, via a runnable posted on the RecyclerView.
                mRecyclerView.postDelayed(() -> ClockTemplateActivity.start(DiscoveryClockActivity.this, new Gson().toJson(info)), 200L);
            }
        };
        mTitle = getIntent().getStringExtra("key_discovery_title");
        // A missing category extra gives -1, which is passed to loadCategory unchanged.
        categoryId = getIntent().getIntExtra("key_discovery_categoryid", -1);

        // The title is set only after the extras are read. The first load below runs after the
        // listeners are attached.
        setTitle(mTitle);
        //请求模板列表
        ((DiscoveryPresenter)getSupportPresenter()).setStart(0);
        ((DiscoveryPresenter)getSupportPresenter()).loadCategory(categoryId);
    }

    /**
     * The base activity keeps this presenter, and the code above reaches it by casting
     * getSupportPresenter to DiscoveryPresenter.
     */
    @Override
    public BasePresenter bindPresenter() {
        return new DiscoveryPresenter(new DiscoveryView.DiscoveryCallback() {
            @Override
            public void onDiscoveryDataLoaded(List<DiscoveryDataInfo> discoveryDataInfos, int total) {

            }

            @Override
            public void onClockListLoaded(List<ClockInfo> clockInfos, int total, int errCode) {
                // A nonzero errCode only shows a toast. The list is still updated from whatever
                // clockInfos holds.
                if(errCode != 0){
                    ToastUtil.show(getResources().getString(R.string.index_txt_error1));
                }
                // total == 0 is treated as the first page: it stops the refresh spinner and
                // replaces the items. Any other total appends, so on those calls the spinner is
                // not stopped here.
                if(total == 0){
                    refreshLayout.setRefreshing(false);
                }
                if(clockInfos != null){
                    if(total == 0){
                        adapter.items.clear();
                        adapter.items.addAll(clockInfos);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.items.addAll(clockInfos);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * 列表项间距
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount = 2;

        public GridSpacingItemDecoration(int spacing) {

        }

        /**
         * Only the last adapter item gets an offset, 50 dp at the bottom; all other sides and
         * items stay at 0.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position

            if (parent.getChildAdapterPosition(view) == adapter.getItemCount()-1) {
                outRect.bottom = DimensionUtil.dp2px(50.0F);
            }
        }
    }
}
