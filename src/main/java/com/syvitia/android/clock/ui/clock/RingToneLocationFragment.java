/*
 * Shows a list of ring tones for one of two categories and keeps one of them selected.
 * onCreateView reads the category and the preselected id from the fragment arguments.
 * onViewCreated builds the entries, with 24 for type 1 and 8 for type 2, where entry 0 is the
 * shuffle choice with resource value 0, and marks the entry whose id equals the preselected id. A
 * tap passes through the adapter listener, which updates the selection, stores selectedRing and
 * forwards the ring to ringSelectListener. clearSelection resets the adapter and selectedRing
 * together.
 */
package com.syvitia.android.clock.ui.clock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.adapter.ClockRingLoationAdapter;
import com.syvitia.android.clock.ui.clock.model.RingInfo;
import com.syvitia.android.clock.ui.clock.presenter.ClockBaseView;
import com.syvitia.android.clock.ui.clock.view.impl.ClockBasePresenterImpl;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.app.framework.wl.presenter.BasePresenter;
import com.syvitia.app.framework.wl.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class RingToneLocationFragment extends BaseFragment implements ClockBaseView.Callback {
    private RecyclerView mRecyclerView;
    ClockRingLoationAdapter ringAdapter;
    private LinearLayoutManager layoutManager;
    ClockRingToneActivity.RingSelectListener ringSelectListener;
    RingInfo selectedRing;
    private int mType = 1;
    private String selectedId = "0"; // 默认选中随机播放
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.faragment_ringtone, container, false);
        // The arguments must be present. Bundle.getInt returns 0 for a missing key, and 0 matches
        // neither type branch below, so the list would stay empty.
        mType = getArguments().getInt("goto_type");
        selectedId = getArguments().getString("goto_selid");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getHostActivity());
        mRecyclerView.setLayoutManager (layoutManager);
        ringAdapter = new ClockRingLoationAdapter( getHostActivity());
        ringAdapter.listener = new ClockRingLoationAdapter.OnRingSelectListener(){
            @Override
            public void onRingSelected(RingInfo ring) {
                ClockRingLoationAdapter adapter = ringAdapter;
                // Selection is matched by id rather than by reference, so rows rebuilt with the
                // same id still count as selected, and every other row is cleared.
                for (RingInfo item : adapter.ringList) {
                    if (item.getId().equals(ring.getId())) {
                        item.setSel(true);
                        continue;
                    }
                    item.setSel(false);
                }
                // A full refresh is used because a single tap can change the selected state of
                // every row.
                adapter.notifyDataSetChanged();
                selectedRing = ring;
                // The host may leave ringSelectListener unset; the fragment still tracks
                // selectedRing on its own.
                if(ringSelectListener != null)
                    ringSelectListener.onRingSelected(ring);
            }
        };
        mRecyclerView.setAdapter(ringAdapter);

        // The cast relies on bindPresenter returning a ClockBasePresenterImpl, whose mContext
        // supplies the string and ring lookups.
        ClockBasePresenterImpl presenter = (ClockBasePresenterImpl) getSupportPresenter();
        List<RingInfo> ringInfoList = new ArrayList<>();
        if (mType == 1) {
            // Ids run from "0" to "23". For example, a selectedId of "5" marks the sixth row.
            for (int i = 0; i < 24; i++) {
                RingInfo info = new RingInfo();
                info.setId(String.valueOf(i));
                info.setType(1);
                if (i == 0) {
                    // 第一项为随机播放
                    info.setResourcesName(presenter.mContext.getResources().getString(R.string.ring_txt_shuffle));
                    info.setResourcesValue(0);
                } else {
                    info.setResourcesName(ClockHelper.getRingName(presenter.mContext, 1, String.valueOf(i)));
                    info.setResourcesValue(ClockHelper.getRingResId(1, String.valueOf(i)));
                }
                if (selectedId.equals(String.valueOf(i))) {
                    info.setSel(true);
                }
                ringInfoList.add(info);
            }
        } else if (mType == 2) {
            for (int i = 0; i < 8; i++) {
                RingInfo info = new RingInfo();
                info.setId(String.valueOf(i));
                info.setType(2);
                if (i == 0) {
                    info.setResourcesName(presenter.mContext.getResources().getString(R.string.ring_txt_shuffle));
                    info.setResourcesValue(0);
                } else {
                    info.setResourcesName(ClockHelper.getRingName(presenter.mContext, 2, String.valueOf(i)));
                    info.setResourcesValue(ClockHelper.getRingResId(2, String.valueOf(i)));
                }
                if (selectedId.equals(String.valueOf(i))) {
                    info.setSel(true);
                }
                ringInfoList.add(info);
            }
        }
        // The list is replaced in place inside the adapter's own ringList, because the tap handler
        // reads that same list.
        ringAdapter.ringList.clear();
        ringAdapter.ringList.addAll(ringInfoList);
        ringAdapter.notifyDataSetChanged();
        // selectedRing is seeded from the preselected row, so the host can read it before any tap.
        selectedRing = ringAdapter.findSelected();
    }

    /**
     * The adapter and selectedRing are cleared together so the list and the fragment agree that
     * nothing is chosen.
     */
    public final void clearSelection() {
        ringAdapter.clearSelection();
        selectedRing = null;
    }

    @Override
    public final BasePresenter bindPresenter() {
        // The presenter receives this fragment as its callback view.
        return new ClockBasePresenterImpl(this, getHostActivity());
    }
}
