/*
 * onCreate creates the Runner, which pairs a MainTaskExecutor with a UIThread, and the
 * UseCaseRepository bound to the app context. Both getters return null until onCreate has run.
 */
package com.syvitia.clock.core.module;

import com.syvitia.clock.core.IInterCore;
import com.syvitia.clock.core.api.UseCaseRepository;
import com.syvitia.clock.core.httprequest.control.MainTaskExecutor;
import com.syvitia.clock.core.httprequest.control.Runner;
import com.syvitia.clock.core.httprequest.control.UIThread;

/**
 * http消息模块：后台线程池执行请求，结果回到主线程
 */
public class HttpRequestModule extends BaseModule {
    private Runner mRunner;
    private UseCaseRepository mUseCaseRepository;

    @Override
    public void onCreate(IInterCore core) {
        // Must come first: it sets mContext, which getAppContext then hands to the repository.
        super.onCreate(core);
        mRunner = new Runner(new MainTaskExecutor(), new UIThread());
        mUseCaseRepository = new UseCaseRepository(getAppContext());
    }

    public Runner getRunner() {
        return mRunner;
    }

    public UseCaseRepository getUseCaseRepository() {
        return mUseCaseRepository;
    }
}
