/*
 * Builds the discovery page's flat, typed row list and fetches one category's clocks page by page.
 * loadDiscovery may first deliver a list holding only a tips row. It then asks the clock module
 * for the category overview and flattens each category into a header row, clock rows, placeholder
 * rows and a footer row, then delivers the same list again. loadCategory uses the offset stored
 * through setStart and sends it back with the result.
 */
package com.syvitia.android.clock.ui.main.presenter;

import com.syvitia.android.clock.ui.main.contract.DiscoveryView;
import com.syvitia.android.clock.ui.main.model.DiscoveryDataInfo;
import com.syvitia.app.framework.wl.presenter.BasePresenterImpl;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.httprequest.HttpApiCallBack;
import com.syvitia.clock.core.module.clock.model.DiscoveryClockInfo;
import com.syvitia.clock.core.module.clock.model.DiscoveryClockInfoRs;
import com.syvitia.clock.core.module.system.ConfigMng;

import java.util.ArrayList;
import java.util.List;

/**
 * @ description： 发现页面数据加载Presenter类 (负责把数据加载后回调给发现页面)
 */
public final class DiscoveryPresenter extends BasePresenterImpl implements DiscoveryView {
    /**
     * Offset for loadCategory. Callers set it with setStart before loading a page.
     */
    int mStart;                                             // 加载数据开始的索引位置
    DiscoveryView.DiscoveryCallback callback;  // 发现页面的回调接口

    /**
     * 构造函数
     * @param callback  回调接口
     */
    public DiscoveryPresenter(DiscoveryView.DiscoveryCallback callback) {
        this.callback = callback;
    }


    /**
     * 加载发现页面数据
     */
    @Override
    public final void loadDiscovery() {
        // This one list instance is delivered twice, first with just the tips row and later with
        // the category rows appended. A caller that keeps the first reference will see it grow.
        final List<DiscoveryDataInfo> list = new ArrayList<>();     // 创建一个发现页面数据存储列表
        // 判断是否展示过发现页面提示
        boolean isShowTips = ConfigMng.getInstance().loadBooleanKey("key_discovery_tips", false);
        if (!isShowTips) {      // 没有展示过提示
            DiscoveryDataInfo discoveryDataInfo = new DiscoveryDataInfo();  // 创建一条新的列表页面数据
            // Type 9 marks the tips row.
            discoveryDataInfo.setType(9);       // 设置数据类型为提示 (设定的类型)
            list.add(discoveryDataInfo);        // 把数据存到发现页面的集合列表中
            callback.onDiscoveryDataLoaded(list, 0);    // 触发回调函数把list返回给发现页面
        }

        // 获取发现页面的分类列表网络数据
        // 传入的参数：开始位置:0，数据长度:2，回调函数(获取完成回调函数)
        ClockCore.getInstance().getClockModule().getDiscoveryClockList(0, 2,
                new HttpApiCallBack(getRecycler()) {
                    @Override
                    public final void onResult(int resultCode, String returnMsg, Object returnObj) {
                        // The cast happens before resultCode is checked; on the success branch the
                        // list is iterated.
                        DiscoveryClockInfoRs clockInfoRs = (DiscoveryClockInfoRs) returnObj;
                        if (callback != null) {
                            if (resultCode == 0) {  // 获取到分类列表信息
                                for (DiscoveryClockInfo clockInfo: clockInfoRs.getList()) {
                                    // A category with a total of 0 adds no rows at all, not even a
                                    // header or footer.
                                    if (clockInfo.getTotal() > 0) {     // 当前分类下的闹钟数量大于0
                                        // 封装一个当前分类下的标题数据给发现Adapter
                                        DiscoveryDataInfo discoveryDataInfo = new DiscoveryDataInfo();
                                        // Type 1 is the category header, carrying the id, name and
                                        // total shown above its clocks.
                                        discoveryDataInfo.setType(1);
                                        discoveryDataInfo.setCategory_id(clockInfo.getCategory_id());
                                        discoveryDataInfo.setCategory_name(clockInfo.getCategory_name());
                                        discoveryDataInfo.setTotal(clockInfo.getTotal());
                                        list.add(discoveryDataInfo);

                                        // subIndex numbering starts at 1 within each category.
                                        int index = 1;      // 列表下标
                                        for (ClockInfo info: clockInfo.getList()) { // 遍历当前分类下的每一个闹钟数据封装到discoveryDataInfo给Adapter
                                            // 封装成DiscoveryDataInfo然后存到list (type = 2)
                                            DiscoveryDataInfo discoveryDataInfo1 = new DiscoveryDataInfo();
                                            discoveryDataInfo1.setType(2);
                                            discoveryDataInfo1.setClockInfo(info);
                                            discoveryDataInfo1.setSubIndex(index++);
                                            list.add(discoveryDataInfo1);
                                        }

                                        // 当前分类下的闹钟不足两条时，补一条空闹钟的数据，用于Adapter判断
                                        if (index <= 2) {
                                            DiscoveryDataInfo discoveryDataInfo1 = new DiscoveryDataInfo();
                                            discoveryDataInfo1.setType(2);      // 设置类型
                                            discoveryDataInfo1.setClockInfo(null);  // 闹钟信息设置为空
                                            discoveryDataInfo1.setSubIndex(index);  // 设置下标
                                            list.add(discoveryDataInfo1);           // 把当前分类下的一个默认信息存到list中
                                        }

                                        // 封装一个类型为3的数据添加到列表，作为当前分类的结尾
                                        DiscoveryDataInfo discoveryDataInfo1 = new DiscoveryDataInfo();
                                        // Type 3 closes the category, so the rows for each
                                        // category run as header 1, then clocks 2, then footer 3.
                                        discoveryDataInfo1.setType(3);
                                        list.add(discoveryDataInfo1);
                                    }
                                }
                                // 把数据列表返回给发现页面回调函数
                                callback.onDiscoveryDataLoaded(list, resultCode);
                            } else {
                                // On failure, null is delivered; any tips row sent earlier is not
                                // resent.
                                callback.onDiscoveryDataLoaded(null, resultCode);
                            }
                        }
                    }
                });
    }


    // 设置开始位置的方法
    @Override
    public final void setStart(int mStart) {
        this.mStart = mStart;
    }

    // 获取开始位置的方法
    @Override
    public final int getStart() {
        return mStart;
    }
    /**
     * 加载闹钟分类列表
     */
    @Override
    public final void loadCategory(int categoryId) {
        // Fetches 20 clocks of the category, starting at mStart.
        final int start = mStart;
        ClockCore.getInstance().getClockModule().getDiscoveryClockListByCId(start, 20, categoryId,
                new HttpApiCallBack(getRecycler()) {
                    @Override
                    public final void onResult(int resultCode, String returnMsg, Object returnObj) {
                        DiscoveryClockInfo clockInfo = (DiscoveryClockInfo) returnObj;
                        if (callback != null) {
                            // The start is captured when the request is made, so a setStart call
                            // made while the request is in flight does not change the reported start.
                            callback.onClockListLoaded(0 == resultCode ? clockInfo.getList() : null, start,
                                    resultCode);
                        }
                    }
                });
    }

}
