/*
 * Carries the app, device, build and id details that go with session events, each set once in the
 * constructor and held in a final field. toString builds a comma-separated name=value description
 * the first time it is called and keeps it for later calls, which works because the fields it
 * reads never change.
 */
package com.crashlytics.android.answers;

final class SessionEventMetadata {
    public final String appBundleId;
    public final String appVersionCode;
    public final String appVersionName;
    public final String betaDeviceToken;
    public final String buildId;
    /**
     * Null until the first toString call; it is neither volatile nor synchronized, so two threads
     * may each build the string, and both build identical text.
     */
    private String cachedDescription;
    public final String deviceModel;
    public final String executionId;
    public final String installationId;
    public final Boolean limitAdTrackingEnabled;
    public final String osVersion;

    public SessionEventMetadata(String appBundleId, String executionId, String installationId, Boolean limitAdTrackingEnabled, String betaDeviceToken, String buildId, String osVersion, String deviceModel, String appVersionCode, String appVersionName) {
        this.appBundleId = appBundleId;
        this.executionId = executionId;
        this.installationId = installationId;
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        this.betaDeviceToken = betaDeviceToken;
        this.buildId = buildId;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
    }

    @Override
    public final String toString() {
        if (this.cachedDescription == null) {
            StringBuilder sb = new StringBuilder("appBundleId=");
            sb.append(this.appBundleId);
            sb.append(", executionId=");
            sb.append(this.executionId);
            sb.append(", installationId=");
            sb.append(this.installationId);
            sb.append(", limitAdTrackingEnabled=");
            // A null Boolean is appended as the text null, as is any null string field, for
            // example limitAdTrackingEnabled=null.
            sb.append(this.limitAdTrackingEnabled);
            sb.append(", betaDeviceToken=");
            sb.append(this.betaDeviceToken);
            sb.append(", buildId=");
            sb.append(this.buildId);
            sb.append(", osVersion=");
            sb.append(this.osVersion);
            sb.append(", deviceModel=");
            sb.append(this.deviceModel);
            sb.append(", appVersionCode=");
            sb.append(this.appVersionCode);
            sb.append(", appVersionName=");
            sb.append(this.appVersionName);
            this.cachedDescription = sb.toString();
        }
        return this.cachedDescription;
    }
}
