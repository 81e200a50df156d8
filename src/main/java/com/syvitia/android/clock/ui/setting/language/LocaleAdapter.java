/*
 * List adapter for the language picker: each row shows a locale's name, coloured according to
 * whether it is the selected one. Rows are recycled, and the name view is looked up once per row
 * and cached in a SparseArray stored as the row's tag.
 */
package com.syvitia.android.clock.ui.setting.language;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.model.LocaleBean;
import com.syvitia.app.framework.wl.adpater.BaseListAdapter;

public final class LocaleAdapter extends BaseListAdapter<LocaleBean> {
    public LocaleAdapter(Context context) {
        super(context);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = this.mInflater.inflate(R.layout.item_language_select, parent, false);
        }
        LocaleBean item = getItem(position);
        // Child views are cached in a SparseArray kept as the row's tag
        SparseArray<View> views = (SparseArray<View>) view.getTag();
        if (views == null) {
            views = new SparseArray<>();
            view.setTag(views);
        }
        View cachedView = views.get(R.id.tv_locale);
        if (cachedView == null) {
            cachedView = view.findViewById(R.id.tv_locale);
            views.put(R.id.tv_locale, cachedView);
        }
        TextView localeView = (TextView) cachedView;

        localeView.setText(item.name);
        // Both branches set the colour, so a recycled row never keeps the highlight of the item it
        // showed before.
        if (item.isSelect) {
            localeView.setTextColor(mContext.getResources().getColor(R.color.text_color_t4));
        } else {
            localeView.setTextColor(mContext.getResources().getColor(R.color.text_color_t1));
        }
        return view;
    }
}
