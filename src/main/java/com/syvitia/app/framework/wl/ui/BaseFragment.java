package com.syvitia.app.framework.wl.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.syvitia.app.framework.wl.presenter.BasePresenter;

/**
 * The fragment counterpart of BaseActivity: binds the presenter and gives the host activity.
 */
public abstract class BaseFragment extends Fragment {

    private BasePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = bindPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * The presenter of this fragment, made once in onCreate; null (the default) means none.
     */
    public BasePresenter bindPresenter() {
        return null;
    }

    public BasePresenter getSupportPresenter() {
        return presenter;
    }

    public Activity getHostActivity() {
        return getActivity();
    }
}
