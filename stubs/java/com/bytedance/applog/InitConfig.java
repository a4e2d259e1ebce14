// Stand-in for ByteDance's AppLog settings (closed analytics SDK).
package com.bytedance.applog;

public class InitConfig {
    public final String appId;
    public final String channel;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * These three setters ignore their argument, unlike AppLog's, which stores it.
     */
    public void setUriConfig(int config) {
    }

    public void setAutoTrackEnabled(boolean enabled) {
    }

    public void setAutoStart(boolean autoStart) {
    }
}
