package com.syvitia.app.framework.wl.presenter;

import android.content.Context;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.cache.pool.ObjectRecycler;
import com.syvitia.cache.pool.Recycler;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.device.DeviceUtil;

/**
 * Presenter base: owns the recycler its HTTP callbacks register with, and drops them all on
 * destroy so late results never reach a dead screen.
 */
public abstract class BasePresenterImpl implements BasePresenter {

    private final ObjectRecycler recycler = new ObjectRecycler();

    public Context getAppContext() {
        return ClockCore.getInstance().getAppContext();
    }

    /**
     * The owner to pass to HttpApiCallBack and the other request callbacks.
     */
    public Recycler getRecycler() {
        return recycler;
    }

    /**
     * Whether the network is connected; when it is not and showToast is set, says so.
     */
    public boolean checkNetwork(boolean showToast) {
        boolean connected = DeviceUtil.isNetworkConnected(getAppContext());
        if (!connected && showToast) {
            ToastUtil.show(R.string.index_txt_tips18);
        }
        return connected;
    }

    @Override
    public void onDestroy() {
        recycler.releaseAll();
    }
}
