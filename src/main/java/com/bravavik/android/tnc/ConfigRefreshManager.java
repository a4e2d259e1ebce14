/*
 * Fetches the remote domain configuration from a list of config servers and passes the parsed JSON
 * to a registered callback. Every refresh goes through a main-looper Handler. refreshConfig posts
 * a delayed or immediate message, and startRefresh checks its guards and starts a worker thread.
 * That thread tries the servers in order until one answers with a "success" message. The worker
 * posts success or failure back to the same Handler, so refreshing, failureCount and
 * lastRefreshTime change only on the main thread. A failed round schedules another refresh three
 * minutes later, up to three times in a row.
 */
package com.bravavik.android.tnc;

import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bravavik.android.api.ConfigRefreshCallback;
import com.bravavik.android.provider.AppInfoProvider;
import com.bravavik.android.provider.HttpRequester;
import com.bravavik.android.util.TncLogger;
import com.bravavik.android.utils.AppUtil;
import com.bravavik.android.util.UrlBuilder;

import org.json.JSONObject;

public class ConfigRefreshManager {
    /**
     * Used for config fetches when not null; otherwise defaultRequester is used.
     */
    private HttpRequester httpRequester;
    private HttpRequester defaultRequester;
    private ConfigRefreshCallback refreshCallback;
    private AppInfoProvider appInfo;
    /**
     * Bound to the main looper, so state changes caused by refresh results happen on the main
     * thread while the network call runs on a separate thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_DELAY_REFRESH:
                    startRefresh(false);
                    break;
                case MESSAGE_IMMEDIATE_REFRESH:
                    startRefresh(true);
                    break;
                case MESSAGE_REFRESH_SUCCESS:
                    handleRefreshSuccess((JSONObject) msg.obj);
                    break;
                case MESSAGE_REFRESH_FAILURE:
                    handleRefreshFailure();
                    break;
            }
        }
    };
    /**
     * Consecutive failed refresh rounds. Once it reaches 3, no further retry is scheduled until a
     * success resets it to 0.
     */
    private int failureCount = 0;
    /**
     * Set true just before a worker thread starts and cleared by the success or failure handler,
     * so a second refresh cannot start while one is in flight.
     */
    private boolean refreshing;
    /**
     * Wall-clock time of the last successful refresh. It starts at 0, so the first non-immediate
     * refresh passes the three-minute check (now - 0 > 180000).
     */
    private long lastRefreshTime;
    /**
     * What-codes: 1 and 2 start a refresh, and 3 and 4 carry results back from the worker thread.
     */
    private static final int MESSAGE_DELAY_REFRESH = 1;
    private static final int MESSAGE_IMMEDIATE_REFRESH = 2;
    private static final int MESSAGE_REFRESH_SUCCESS = 3;
    private static final int MESSAGE_REFRESH_FAILURE = 4;

    public ConfigRefreshManager(AppInfoProvider appInfo) {
        this.appInfo = appInfo;
        // Fallback requester, used whenever httpRequester is null.
        defaultRequester = new com.bytedance.sdk.dp.proguard.e.a_2();
        refreshing = false;
    }

    public ConfigRefreshManager setRefreshCallback(ConfigRefreshCallback callback) {
        this.refreshCallback = callback;
        return this;
    }

    /**
     * Schedules a refresh; isImmediate true bypasses the three-minute throttle in startRefresh.
     */
    public void refreshConfig(boolean isImmediate) {
        TncLogger.logValue("TNCConfigRefreshManager", "refreshConfig", "start refreshConfig isFocus =", isImmediate);
        // Drops any queued refresh, including a pending three-minute retry, so only the latest
        // request is handled.
        cancelPendingMessages();
        int msgType = isImmediate ? MESSAGE_IMMEDIATE_REFRESH : MESSAGE_DELAY_REFRESH;
        handler.sendEmptyMessage(msgType);
    }

    private void cancelPendingMessages() {
        handler.removeMessages(MESSAGE_DELAY_REFRESH);
        handler.removeMessages(MESSAGE_IMMEDIATE_REFRESH);
    }

    private String buildUrl(String baseUrl) {
        Address address = appInfo.getLocationAddress(appInfo.getContext());
        UrlBuilder builder = new UrlBuilder("https://" + baseUrl + "/get_domains/v4/");
        // Location parameters are added only when both coordinates exist; the city is URI-encoded
        // and left out when empty.
        if (address != null && address.hasLatitude() && address.hasLongitude()) {
            builder.addDoubleParam("latitude", address.getLatitude());
            builder.addDoubleParam("longitude", address.getLongitude());
            String city = address.getLocality();
            if (!TextUtils.isEmpty(city)) {
                builder.addStringParam("city", Uri.encode(city));
            }
        }
        // Before API 21 only Build.CPU_ABI is available; from 21 on, the first entry of
        // SUPPORTED_ABIS is the preferred ABI. Any failure here only leaves out the abi parameter.
        try {
            String abi = Build.VERSION.SDK_INT < 21 ? Build.CPU_ABI : Build.SUPPORTED_ABIS[0];
            builder.addStringParam("abi", abi);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Key names switch with SDK mode, so the server receives sdk_app_id and sdk_version
        // instead of aid and version_code.
        builder.addStringParam(appInfo.isSdkMode() ? "sdk_app_id" : "aid", appInfo.getAppId());
        builder.addIntParam(appInfo.isSdkMode() ? "sdk_version" : "version_code", appInfo.getVersionCode());
        builder.addStringParam("device_platform", "android");
        builder.addStringParam("channel", appInfo.getChannel());
        builder.addStringParam("custom_info_1", appInfo.getCustomInfo());
        builder.addIntParam("ad_tnc_version_code", 1);
        TncLogger.logValue("TNCConfigRefreshManager", "buildUrl", "result url:", builder);
        return builder.toString();
    }

    /**
     * Tries configServers[index]. On an empty host, an empty URL, any thrown error, or a message
     * other than "success", it recurses to index + 1. Running past the end posts exactly one
     * failure message. Runs on the worker thread, so results reach shared state only through the
     * handler.
     */
    private void tryConfigServers(String[] configServers, int index) {
        if (configServers == null || configServers.length <= index) {
            handler.sendEmptyMessage(MESSAGE_REFRESH_FAILURE);
            TncLogger.log("TNCConfigRefreshManager", "getDomainInternalNext", "configServers array out of bounds");
            return;
        }
        try {
            String domain = configServers[index];
            if (TextUtils.isEmpty(domain)) {
                TncLogger.log("TNCConfigRefreshManager", "getDomainInternalNext", "configServer is empty");
                tryConfigServers(configServers, index + 1);
                return;
            }
            String url = buildUrl(domain);
            if (TextUtils.isEmpty(url)) {
                TncLogger.log("TNCConfigRefreshManager", "getDomainInternalNext", "url is empty");
                tryConfigServers(configServers, index + 1);
                return;
            }
            HttpRequester requester = httpRequester != null ? httpRequester : defaultRequester;
            // A non-JSON body or a missing "message" field throws, and the catch moves on to the
            // next server.
            String responseContent = requester.request(appInfo, url, null);
            JSONObject responseJson = new JSONObject(responseContent);
            String message = responseJson.getString("message");
            if (!"success".equals(message)) {
                throw new Exception("response json is failure");
            }
            // Hands the parsed JSON to the main-thread handler instead of touching state from this
            // worker thread.
            Message msg = Message.obtain();
            msg.what = MESSAGE_REFRESH_SUCCESS;
            msg.obj = responseJson;
            handler.sendMessage(msg);
        } catch (Throwable e) {
            TncLogger.logError("TNCConfigRefreshManager", "getDomainInternalNext", "try app config exception:", e);
            tryConfigServers(configServers, index + 1);
        }
    }

    /**
     * Runs on the main thread. The callback receives the JSON before the timestamp and counters
     * are reset.
     */
    private void handleRefreshSuccess(JSONObject data) {
        TncLogger.log("TNCConfigRefreshManager", "innerRefreshConfigSuccess", "success");
        if (refreshCallback != null) {
            refreshCallback.onConfigRefreshed(data);
        }
        lastRefreshTime = System.currentTimeMillis();
        failureCount = 0;
        refreshing = false;
    }

    /**
     * Counts a failed round and schedules a retry after 180000 ms (3 minutes) while fewer than 3
     * retries have been scheduled. Trace: failures one to three raise the count to 1, 2 and 3,
     * each with a retry; the fourth consecutive failure only logs. refreshing is cleared in both
     * branches.
     */
    private void handleRefreshFailure() {
        TncLogger.log("TNCConfigRefreshManager", "innerRefreshConfigFailure", "failure");
        if (failureCount < 3) {
            failureCount++;
            TncLogger.log("TNCConfigRefreshManager", "innerRefreshConfigFailure", "schedule refresh again after 3 minutes");
            handler.sendEmptyMessageDelayed(MESSAGE_DELAY_REFRESH, 180000);
        } else {
            TncLogger.log("TNCConfigRefreshManager", "innerRefreshConfigFailure", "retry refresh over times");
        }
        refreshing = false;
    }

    /**
     * Guards are checked in order: an in-flight refresh, no network, then an empty server list;
     * each logs its reason. A non-immediate request within 180000 ms of the last success returns
     * without starting anything.
     */
    private void startRefresh(boolean isImmediate) {
        String errorMessage = null;
        if (refreshing) {
            errorMessage = "config refreshing";
        } else if (!AppUtil.isNetworkAvailable(appInfo.getContext())) {
            errorMessage = " network bad";
        } else {
            String[] servers = appInfo.getConfigServers();
            if (servers == null || servers.length == 0) {
                errorMessage = "configServices is empty";
            } else {
                long timeSinceLastRefresh = System.currentTimeMillis() - lastRefreshTime;
                if (isImmediate || timeSinceLastRefresh > 180000) {
                    // Set before the thread starts, so a refresh message handled meanwhile sees
                    // the guard.
                    refreshing = true;
                    new Thread("AppConfigRefreshThread") {
                        @Override
                        public void run() {
                            // Starts at index 0, so each round goes through the server list from
                            // the beginning.
                            tryConfigServers(appInfo.getConfigServers(), 0);
                        }
                    }.start();
                    return;
                } else {
                    TncLogger.log("TNCConfigRefreshManager", "innerRefreshConfig", "Less than 3 minutes since last update");
                    return;
                }
            }
        }
        TncLogger.log("TNCConfigRefreshManager", "innerRefreshConfig", errorMessage);
    }
}
