/*
 * Carries one report's signing inputs: the constructor reads app id and key, and ReportClient
 * later fills in timestamp, nonce, device info, sign source and sign.
 */
package com.syvitia.libs.agent;

import android.content.Context;

public final class RequestParams {
    public String sign;
    public String nonce;
    public long timestamp;
    public int source = 0x1;
    public DeviceInfo deviceInfo;
    public String signSource;
    public String signType = "md5";

    public Context context;
    public int appId;
    public String appKey;

    public RequestParams(Context context) {
        this.context = context;

        appId = IggAgent.getAppId(context);
        appKey = IggAgent.getAppKey(context);
    }
}
