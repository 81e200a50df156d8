/*
 * Abstract generic adapter whose constructor passes null to BaseRecyclerAdapter, which it extends
 * as a raw type.
 */
package com.syvitia.android.clock.ui.common;

import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter;

/**
 * : 抽象RV适配器
 */
public abstract class BaseRecyclerItemClickAdapter<V, VH> extends BaseRecyclerAdapter {

    protected BaseRecyclerItemClickAdapter() {
        super(null);
    }
}
