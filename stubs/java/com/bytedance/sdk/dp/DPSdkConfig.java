// Stand-in for ByteDance's content SDK (DP SDK, closed): the settings the host starts the SDK with.
package com.bytedance.sdk.dp;

public final class DPSdkConfig {
    public interface InitListener {
        void onInitComplete(boolean success);
    }

    private final boolean debug;
    private final String partner;
    private final String secureKey;
    private final String appId;
    private final boolean preloadDraw;
    private final InitListener initListener;

    public DPSdkConfig(boolean debug, String partner, String secureKey, String appId, boolean preloadDraw, InitListener initListener) {
        this.debug = debug;
        this.partner = partner;
        this.secureKey = secureKey;
        this.appId = appId;
        this.preloadDraw = preloadDraw;
        this.initListener = initListener;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getPartner() {
        return partner;
    }

    public String getSecureKey() {
        return secureKey;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isPreloadDraw() {
        return preloadDraw;
    }

    public InitListener getInitListener() {
        return initListener;
    }

    /**
     * Fixed answers: no privacy controller, no old partner or UUID, and AppLog init always on,
     * where the SDK's config returns what the host set.
     */
    public IDPPrivacyController getPrivacyController() {
        return null;
    }

    public String getOldPartner() {
        return null;
    }

    public String getOldUUID() {
        return null;
    }

    public boolean isNeedInitAppLog() {
        return true;
    }
}
