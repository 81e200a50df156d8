package com.syvitia.app.framework.wl.presenter;

/**
 * The presenter type that BaseActivity and BaseFragment bind; contracts extend it.
 */
public interface BasePresenter {

    /**
     * Called by the owning screen when it is destroyed.
     */
    void onDestroy();
}
