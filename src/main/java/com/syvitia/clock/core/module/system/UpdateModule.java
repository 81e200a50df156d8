/*
 * Requests update information from the server. An empty sorted parameter map is handed to the
 * shared request module's repository. The resulting call is run by that module's runner, with the
 * caller's callback wrapped in an HttpSubscriber for the UpdateInfo result.
 */
package com.syvitia.clock.core.module.system;

import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.httprequest.HttpApiCallBack;
import com.syvitia.clock.core.httprequest.model.HttpSubscriber;
import com.syvitia.clock.core.module.BaseModule;
import com.syvitia.clock.core.module.HttpRequestModule;
import com.syvitia.clock.core.module.system.model.UpdateInfo;

import java.util.TreeMap;

/**
 * 更新
 */
public class UpdateModule extends BaseModule {
    private HttpRequestModule getHttpRequestModule() {
        return ClockCore.getInstance().getHttpRequestModule();
    }

    public void updateVersion(HttpApiCallBack<UpdateInfo> callBack) throws Exception {
        TreeMap<String, Object> params = new TreeMap<>();
        getHttpRequestModule().getRunner().execute(getHttpRequestModule().getUseCaseRepository().updateVersion(params, params), new HttpSubscriber<UpdateInfo>(callBack));
    }
}
