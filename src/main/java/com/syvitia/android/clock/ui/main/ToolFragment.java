/*
 * Shows the tool tab page, whose two entries open the widget manager and the stopwatch screen.
 */
package com.syvitia.android.clock.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.ui.appwidget.activity.AppWidgetManagerActivity;
import com.syvitia.android.clock.ui.clock.StopWatchActivity;
import com.syvitia.app.framework.wl.ui.BaseFragment;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.libs.agent.IggAgent;

public class ToolFragment extends BaseFragment implements View.OnClickListener{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Language setup runs first, with the host activity, before anything is inflated.
        ConfigMng.initLanguageConfig(getHostActivity());
        // The view from super is discarded. The page uses its own inflated layout, not attached to
        // container, since the fragment manager attaches the returned view.
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_tool, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both entries share this fragment as listener, and onClick tells them apart by view id.
        view.findViewById(R.id.ll_desktop).setOnClickListener(this);
        view.findViewById(R.id.ll_stopwatch).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_desktop:
                // Unlike the stopwatch entry, opening the widget manager logs no event.
                AppWidgetManagerActivity.start(getHostActivity());
                break;
            case R.id.ll_stopwatch:
                // The click goes to two trackers, IggAgent and AppInitializer, under the same
                // tag, before the stopwatch opens.
                IggAgent.getInstance().onEvent(new TagClick("tool_stopwatch"));
                AppInitializer.logEvent("tool_stopwatch", "");
                StopWatchActivity.start(getHostActivity());
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }
}
