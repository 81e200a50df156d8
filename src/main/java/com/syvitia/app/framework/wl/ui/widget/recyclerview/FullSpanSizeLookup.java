/*
 * GridLayoutManager span-size lookup that lets header and footer rows of an ExtendAdapter fill the
 * whole row and gives every other row one span. In a 3-span grid a header takes 3 spans, while an
 * item takes 1.
 */
package com.syvitia.app.framework.wl.ui.widget.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;

final class FullSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final ExtendAdapter adapter;
    final GridLayoutManager manager;

    FullSpanSizeLookup(ExtendAdapter adapter, GridLayoutManager glm) {
        this.adapter = adapter;
        this.manager = glm;
    }

    @Override
    public final int getSpanSize(int position) {
        if (adapter.isHeaderPosition(position) || adapter.isFooterPosition(position)) {
            return manager.getSpanCount();
        }
        return 1;
    }
}
