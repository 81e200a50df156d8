/*
 * Contract between the discovery page and its presenter: the page calls the load methods, and the
 * presenter reports results through DiscoveryCallback.
 */
package com.syvitia.android.clock.ui.main.contract;

import com.syvitia.android.clock.ui.main.model.DiscoveryDataInfo;
import com.syvitia.app.framework.wl.presenter.BasePresenter;
import com.syvitia.clock.core.dao.model.ClockInfo;

import java.util.List;

/**
 * @ description： 发现页面的数据加载方法和回调接口
 */
public interface DiscoveryView extends BasePresenter {
    void loadDiscovery();               // 加载发现页面数据
    /**
     * setStart holds the offset that loadCategory pages from.
     */
    void setStart(int start);       // 设置开始位置的方法
    int getStart();                     // 获取开始位置的方法
    void loadCategory(int categoryId);  // 加载闹钟分类列表

    /**
     * @ description： 发现页面的回调函数
     */
    interface DiscoveryCallback {
        /**
         * what is 0 for the early delivery with the tips entry, and the server result code
         * afterwards.
         */
        void onDiscoveryDataLoaded(List<DiscoveryDataInfo> list, int what); // 发现页面初始数据加载完成回调函数
        /**
         * start repeats the offset the request used; list is null on failure.
         */
        void onClockListLoaded(List<ClockInfo> list, int start, int resultCode);    // 闹钟列表数据加载完毕回调函数
    }

}
