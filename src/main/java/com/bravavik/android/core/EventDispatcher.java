/*
 * Holds the session token, its expiry time, the user id and the user type, caching them in the
 * "DPSdk-token" preferences and fetching them from the server when the cached ones won't do.
 * loadToken reads the cache and either reports success at once or calls fetchToken, whose success
 * callback stores the reply through saveConfig. Every path ends in notifyResult, which reports the
 * init result, may start draw-video preloading and tells the startup manager that init finished.
 */
package com.bravavik.android.core;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bravavik.android.stream.ApiClient;
import com.bravavik.android.stream.Callback2;
import com.bravavik.android.bean.TokenInfo;
import com.bravavik.android.draw.VideoPreloader;
import com.bravavik.android.model.ConfigResponse;
import com.bravavik.android.startup.StartupManager;
import com.bravavik.android.utils.Logger2;
import com.bravavik.android.utils.PrefsStore;

public class EventDispatcher {

    private static volatile EventDispatcher instance;

    /**
     * Counts fetchToken retries within one loadToken cycle; loadToken resets it to zero, and the
     * failure handler allows at most one retry.
     */
    private int retryCount = 0;

    private PrefsStore prefs;

    private String token;

    private long expireTime;

    private String userId;

    private int userType;

    private EventDispatcher() {
        prefs = PrefsStore.open("DPSdk-token");
    }

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Preloading starts only when the token step succeeded and preloadDraw was set in the SDK
     * config; the startup manager is told in both cases.
     */
    private void notifyResult(boolean success){
        InitHelper.onInitComplete(success);
        if (success && SignConfig.preloadDraw) {
            VideoPreloader.getInstance().preload();
        }
        StartupManager.getInstance().onInitFinished();
    }
    public void saveConfig(ConfigResponse response){
        if(response == null){
            return;
        }
        TokenInfo info = response.getTokenInfo();
        this.token = info.getToken();
        // expiresIn is in seconds and is turned into an absolute millisecond time with a long
        // multiply; for example, 86400 gives an expiry one day after now.
        this.expireTime = System.currentTimeMillis() + info.getExpiresIn() * 1000L;
        this.userId = info.getUserId();
        this.userType = info.getUserType();

        prefs.putString("tk", token);
        prefs.putLong("ti", expireTime);
        prefs.putString("uid", userId);
        prefs.putInt("ut", userType);
        // The device id is stored as well, because loadToken checks its prefix before reusing the
        // cached token.
        prefs.putString("did", response.getDid());
    }
    public void loadToken() {
        retryCount = 0;
        String token = prefs.getString("tk", null);
        long expireTime = prefs.getLong("ti", 0);
        this.userId = prefs.getString("uid");
        this.userType = prefs.getInt("ut");
        String did = prefs.getString("did");

        // A cached token that has not expired yet is put in memory even when the checks below
        // still lead to a fresh fetch, so getToken has a value while that fetch runs.
        if (!TextUtils.isEmpty(token) && expireTime >= System.currentTimeMillis()) {
            this.token = token;
            this.expireTime = expireTime;
        }
        // 本地token距离过期超过7天才直接使用
        if (!TextUtils.isEmpty(token) && expireTime - 7 * 24 * 3600 * 1000 > System.currentTimeMillis()) {
            // Reuse also needs a stored device id that doesn't start with ouid_ or uuid_. For
            // example, a token that expires in 10 days is still refetched when its did starts with
            // uuid_.
            if (did != null && !did.startsWith("ouid_") && !did.startsWith("uuid_")) {
                Logger2.d("TokenHelper", "token success from local");
                notifyResult(true);
            } else {
                fetchToken();
            }
        } else {
            fetchToken();
        }
    }

    public void fetchToken() {
        ApiClient.getInstance().fetchConfig(new Callback2<ConfigResponse>() {
            @Override
            public void onFailure(int code, String msg, @Nullable ConfigResponse data) {
                Logger2.d("TokenHelper", "token failure: " + code + ", " + msg);
                // Only failure code 1 is retried, and only once; any other code, or a second
                // code-1 failure, reports failure.
                if (code == 1 && retryCount < 1) {
                    retryCount++;
                    fetchToken();
                    return;
                }
                notifyResult(false);
            }

            @Override
            public void onSuccess(ConfigResponse data) {
                Logger2.d("TokenHelper", "token success from server");
                saveConfig(data);
                notifyResult(true);
            }
        });
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }
}
