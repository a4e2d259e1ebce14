/*
 * Keeps one TNC manager per app id in a process-wide singleton. start builds the content client's
 * manager, choosing the main-process or sub-process kind. The rewrite and report calls look the
 * manager up by app id; when none is registered, they return the URL unchanged or do nothing. The
 * map is concurrent, so lookups take no lock, while start runs under the instance lock.
 */
package com.bravavik.android.monitor;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.net.Uri;

import com.bravavik.android.api.TncManager;
import com.bravavik.android.core.SignConfig;
import com.bravavik.android.net.TncRequest;
import com.bravavik.android.net.TncResponse;
import com.bravavik.android.provider.AppInfoProvider;
import com.bravavik.android.stream.UrlBuilder;
import com.bravavik.android.tnc.MainProcessTncManager;
import com.bravavik.android.tnc.SubProcessTncManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The TNC managers by app id, which the HTTP clients' MonitorInterceptor asks to rewrite a URL and
 * tells each outcome. An app id without a manager leaves URLs as they are.
 */
public final class NetworkMonitor {
    /** The TNC app id the content client's MonitorInterceptor reports under (the code's placeholder). */
    private static final String CONTENT_APP_ID = "YOUR_APP_ID";
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    private final Map<String, TncManager> managers = new ConcurrentHashMap<>();
    /**
     * The application context of the last start call; a repeat call with the same one returns at
     * once.
     */
    private Context started;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    /** Starts the content SDK's TNC: the main process fetches the domains config, others read it. */
    public synchronized void start(Context context) {
        final Context app = context.getApplicationContext();
        // A different application context passes this check and replaces the manager under the
        // same id.
        if (app == started) return;
        started = app;
        // A null process name counts as the main process, as does a name equal to the package
        // name. Any other name, such as a ":remote" process, gets the sub-process manager.
        String process = Application.getProcessName();
        TncManager manager = process == null || process.equals(app.getPackageName())
                ? new MainProcessTncManager() : new SubProcessTncManager();
        // The provider below gives the manager fixed SDK answers: no location, SDK mode, the
        // content app id, the "dpsdk" channel, and SignConfig.partner as custom info.
        managers.put(CONTENT_APP_ID, manager.init(new AppInfoProvider() {
            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public Address getLocationAddress(Context context) {
                return null;
            }

            @Override
            public boolean isSdkMode() {
                return true;
            }

            @Override
            public String getAppId() {
                return CONTENT_APP_ID;
            }

            @Override
            public int getVersionCode() {
                try {
                    // Falls back to 0 when the package info cannot be read.
                    return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
                } catch (Exception e) {
                    return 0;
                }
            }

            @Override
            public String getChannel() {
                return "dpsdk";
            }

            @Override
            public String getCustomInfo() {
                return SignConfig.partner;
            }

            @Override
            public String[] getConfigServers() {
                // The only config server is the host of the stream URL.
                return new String[]{Uri.parse(UrlBuilder.getStreamUrl()).getHost()};
            }
        }));
    }

    public String rewriteUrl(String appId, String url) {
        TncManager manager = managers.get(appId);
        // With no manager for the id, the URL comes back unchanged; otherwise the manager may
        // rewrite it.
        return manager == null ? url : manager.filterUrl(url);
    }

    public void reportSuccess(String appId, TncRequest request, TncResponse response) {
        TncManager manager = managers.get(appId);
        // Outcomes reported for an id without a manager are dropped.
        if (manager != null) manager.onResponse(request, response);
    }

    public void reportError(String appId, TncRequest request, Throwable e) {
        TncManager manager = managers.get(appId);
        if (manager != null) manager.onError(request, e);
    }
}
