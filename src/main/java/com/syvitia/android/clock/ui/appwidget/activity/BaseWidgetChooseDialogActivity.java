/*
 * Runs the configuration screen a launcher opens when a clock widget is placed. A pager shows
 * every WidgetInfo style for the size class that a subclass returns from getCurrType, and a large
 * image mirrors the selected page. onCreate reads the widget id and sets cancel as the default
 * result; initView wires the pager and selects the first entry; onPageSelected follows swipes;
 * Apply passes the chosen entry to the subclass's initAppWidget and then returns RESULT_OK with
 * the id.
 */
package com.syvitia.android.clock.ui.appwidget.activity;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.ui.appwidget.ClockDeskWidgetManager;
import com.syvitia.android.clock.ui.appwidget.WidgetPreView;
import com.syvitia.android.clock.ui.appwidget.widget.ClockFiveTwoWidget;
import com.syvitia.android.clock.ui.appwidget.widget.ClockFourThreeWidget;
import com.syvitia.android.clock.ui.appwidget.widget.ClockFourTwoWidget;
import com.syvitia.android.clock.ui.appwidget.widget.ClockTwoTwoWidget;
import com.syvitia.android.clock.ui.widget.cycleviewpager.ZoomOutPageTransformer;
import com.syvitia.android.clock.utils.ScreenUtil;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.module.clock.model.WidgetInfo;
import com.syvitia.device.DimensionUtil;
import com.syvitia.imageshow.ImageShow;
import com.syvitia.libs.agent.IggAgent;

import java.util.List;

public abstract class BaseWidgetChooseDialogActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    protected ViewPager mViewPager;
    protected ContentAdapter mAdapter;
    protected TextView mTvBtn;

    private int currWidgetInfoId;
    /**
     * The entry Apply will use: set in initView to the first entry and replaced on every page
     * change, so it is non-null once initView has run.
     */
    private WidgetInfo currWidgetInfo;

    private ImageView mCurrImageView;

    private TextView tvTitle;

    /**
     * Stays 0 when the intent has no extras, and becomes INVALID_APPWIDGET_ID when the extras lack
     * the id.
     */
    protected int mAppWidgetId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSystemUi();
        super.onCreate(savedInstanceState);
        // Set first so that leaving by back or by tapping outside reports a cancel, which tells
        // the launcher to drop the half-added widget.
        setResult(RESULT_CANCELED);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mAppWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_widget_style_choose);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
    }

    private void initView() {
        IggAgent.getInstance().onEvent(new TagClick("tool_widgets_choose"));
        AppInitializer.logEvent("tool_widgets_choose","");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View content = findViewById(R.id.contentView);
            content.setPadding(0, ScreenUtil.getStatusBarHeight(), 0, ScreenUtil.getNavigationBarHeight(this));
        }
        tvTitle = findViewById(R.id.titleHint);
        mViewPager = findViewById(R.id.viewPager);
        mTvBtn = findViewById(R.id.btnApply);
        mCurrImageView = findViewById(R.id.currImage);
        // The negative 150dp margin pulls neighbouring pages under the current one so they show at
        // the sides, and the offscreen limit keeps up to three pages on each side built.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageMargin(DimensionUtil.dp2px(-150.f));
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer(), View.LAYER_TYPE_NONE);
        mAdapter = new ContentAdapter(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        mTvBtn.setOnClickListener(this);
        // Needs a non-empty style list, because get(0) throws on an empty one. currWidgetInfo is
        // also set here because Apply may be pressed before any swipe and would otherwise pass
        // null to initAppWidget.
        bindData(getCurrType(), mAdapter.getList().get(0));
        currWidgetInfo = mAdapter.getList().get(0);
    }

    /**
     * Draws the large preview with the same class-to-drawable and class-to-thumbnail table that
     * WidgetPreView uses for the pages, so both show the same picture for an entry.
     */
    private void bindData(Class<?> widgetType, WidgetInfo widgetInfo) {
        if (widgetInfo.id == -1) {
            int resId = 0;
            if (widgetType == ClockFourThreeWidget.class) {
                resId = R.drawable.ic_clock_tool_3;
            } else if(widgetType == ClockTwoTwoWidget.class){
                resId = R.drawable.clock_tool_1;
            } else if (widgetType == ClockFourTwoWidget.class) {
                resId = R.drawable.clock_tool_2;
            } else if (widgetType == ClockFiveTwoWidget.class) {
                resId = R.drawable.clock_tool_4;
            }
            mCurrImageView.setImageResource(resId);
            return;
        }
        if (widgetInfo.id == -2) {
            int resId = 0;
            if (widgetType == ClockFourThreeWidget.class) {
                resId = R.drawable.ic_clock_tool_3;
            } else if(widgetType == ClockTwoTwoWidget.class){
                resId = R.drawable.clock_tool_1;
            } else if (widgetType == ClockFourTwoWidget.class) {
                resId = R.drawable.clock_tool_2;
            } else if (widgetType == ClockFiveTwoWidget.class) {
                resId = R.drawable.clock_tool_4;
            }
            mCurrImageView.setImageResource(resId);
            return;
        }
        String url = "";
        if (widgetType == ClockFourThreeWidget.class) {
            url = widgetInfo.thumbnail_three;
        } else if (widgetType == ClockTwoTwoWidget.class) {
            url = widgetInfo.thumbnail_one;
        } else if (widgetType == ClockFourTwoWidget.class) {
            url = widgetInfo.thumbnail_two;
        } else if (widgetType == ClockFiveTwoWidget.class) {
            url = widgetInfo.thumbnail_four;
        }
        ImageShow.getInstance().displayImage(this, url, mCurrImageView);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the selection and the large preview in step with the pager; position indexes the
     * adapter's list.
     */
    @Override
    public void onPageSelected(int position) {
        currWidgetInfo = mAdapter.getList().get(position);
        currWidgetInfoId = currWidgetInfo.id;
        bindData(getCurrType(), currWidgetInfo);
    }

    @Override
    public void onClick(View v) {
        // The order matters: initAppWidget stores and draws the widget before RESULT_OK is set,
        // and the result has to carry EXTRA_APPWIDGET_ID for the launcher to accept the
        // configuration.
        if (v.getId() == R.id.btnApply) {
            IggAgent.getInstance().onEvent(new TagClick("tool_widgets"));
            AppInitializer.logEvent("tool_widgets_click","");

            initAppWidget(currWidgetInfo);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }

    }

    /**
     * Empty here; each size subclass overrides it to record the choice for mAppWidgetId and ask
     * for a redraw.
     */
    protected void initAppWidget(WidgetInfo currWidgetInfo) {

    }

    /**
     * 代码中不要写具体类，父类是共用的模板
     * 返回当前小部件的类型
     */
    protected abstract Class<?> getCurrType();


    /**
     * Pager over the style list. Each page is a WidgetPreView that is returned as its own key,
     * which is why isViewFromObject compares by identity.
     */
    public class ContentAdapter extends PagerAdapter {
        private final Context context;
        private List<WidgetInfo> mList;

        public ContentAdapter(Context context) {
            this.context = context;
            // Fetched once, when initView builds the adapter; getCount, getList and
            // instantiateItem all read this same reference.
            mList = ClockDeskWidgetManager.getInstance().getWidgetInfoList();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        public List<WidgetInfo> getList() {
            return mList;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            WidgetPreView widgetView = new WidgetPreView(context);
            widgetView.bindData(getCurrType(), mList.get(position));
            if (container.getParent() != null) {
                //防止重复添加
                ((ViewGroup) container.getParent()).removeView(widgetView);
            }
            widgetView.setTag(position);
            container.addView(widgetView);
            return widgetView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object passed in here is the view that instantiateItem added, so it can be
            // removed directly.
            container.removeView((View) object);
        }
    }
}
