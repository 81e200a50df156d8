package com.syvitia.android.clock.ui.main.contract;

import android.content.Context;

import com.syvitia.android.clock.ui.main.model.LocationGuideInfo;
import com.syvitia.app.framework.wl.presenter.BasePresenter;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.module.system.model.UpdateInfo;

import java.util.List;

/**
 * @ description： 主页面相关的方法回调接口
 */
public interface ClockListView extends BasePresenter {
    // 保存闹钟
    void saveClock(ClockInfo clockInfo, boolean b1, boolean b2);

    // 取消闹钟
    void cancelClock(ClockInfo clockInfo);

    // 获取所有的地理位置定位弹窗列表
    List<LocationGuideInfo> getLocationGuides();

    // 删除一个地理位置信息
    void removeLocationGuide(long time);

    // 删除一个闹钟
    void removeClock(ClockInfo clockInfo, boolean b1, boolean b2);

    // 更新一个闹钟
    void updateClock(final ClockInfo clockInfo, boolean b1, boolean b2);

    // 加载全部闹钟到列表
    void loadClocks();

    // 拉取横幅并与服务器同步闹钟
    void showClockGuideSync();

    // 显示加载失败控件
    void showError();

    // 显示空白列表控件
    void showEmptyState();

    // 添加地理围栏弹窗提醒信息
    void addLocationGuide(LocationGuideInfo guide);

    // 显示地理围栏弹窗
    void showLocationGuide(Context context);

    // 获取某个时间点的地理围栏弹窗信息
    LocationGuideInfo getLocationGuide(long time);

    // 是否有地理围栏弹窗信息
    boolean hasLocationGuide();

    // 设置引导是否可见
    void setGuideVisible(boolean b);


    /**
     * 主页回调
     */
    interface ClockListCallback {
        // 闹钟加载到列表的回调函数
        void onClocksLoaded(List<ClockInfo> list, long time);

        // 保存闹钟完毕回调函数
        void onClockSaved(ClockInfo clockInfo, boolean b1, boolean b2);

        // 地理围栏加载完毕回调函数
        void onLocationGuidesLoaded(List<LocationGuideInfo> list);

        // 需要登录回调函数
        void onLoginRequired();

        // 刷新闹钟列表完毕回调函数
        void onRefreshDone();

        // 闹钟列表刷新回调函数
        void onClocksRefreshed(List<ClockInfo> list);

        // 显示版本更新内容
        void onUpdateAvailable(UpdateInfo updateInfo);

        // 同步完成回调函数
        void onSyncDone();

        // 页面数据准备完成回调函数
        void onPageReady();

        // 分页加载回调函数
        void onClockPageLoaded(long page, int remainedSize, boolean isFirst, boolean isLast);

        // 引导显示状态变化回调函数
        void onGuideVisibilityChanged(boolean isHide);
    }

}
