/*
 * Presenter contract with no methods of its own, plus an empty Callback.
 */
package com.syvitia.android.clock.ui.clock.presenter;

import com.syvitia.app.framework.wl.presenter.BasePresenter;

public interface ClockBaseView  extends BasePresenter {

    interface Callback {
    }
}
