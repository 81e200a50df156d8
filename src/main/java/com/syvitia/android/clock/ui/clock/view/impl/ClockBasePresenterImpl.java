/*
 * Presenter that only keeps the callback and context handed to its constructor, adding no
 * behaviour to BasePresenterImpl; its Callback type declares no methods.
 */
package com.syvitia.android.clock.ui.clock.view.impl;

import android.content.Context;

import com.syvitia.android.clock.ui.clock.presenter.ClockBaseView;
import com.syvitia.app.framework.wl.presenter.BasePresenterImpl;

public final class ClockBasePresenterImpl  extends BasePresenterImpl implements ClockBaseView {
    private ClockBaseView.Callback view;
    public Context mContext;

    public ClockBasePresenterImpl(ClockBaseView.Callback view, Context mContext) {
        this.view = view;
        this.mContext = mContext;
    }

}
