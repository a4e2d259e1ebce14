/*
 * Runs SDK start-up: init checks the DPSdkConfig and registers the ad loader factories. It then
 * starts network monitoring, copies the config into SignConfig's static fields and starts app
 * logging, the video engine, the widgets and app-state monitoring. Loading the token is triggered
 * from the device-id observer's callback, and that token flow later calls onInitComplete.
 * onInitComplete sets the initialized flag only on success, so after a failure init can run again,
 * and it forwards the result to the developer's listener.
 */
package com.bravavik.android.core;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.act.DPGlobalReceiver;
import com.bytedance.applog.InitConfig;
import com.bravavik.android.ad.AdManager;
import com.bravavik.android.monitor.NetworkMonitor;
import com.bravavik.android.utils.AppStateMonitor;
import com.bravavik.android.utils.DeviceIdHolder;
import com.bravavik.android.utils.DidObserver;
import com.bravavik.android.utils.Logger2;
import com.bravavik.android.utils.ParamChecker;
import com.bravavik.android.player2.VideoEngineManager;
import com.bravavik.android.widget.WidgetInitializer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 初始化SDK的帮助类
 */
public class InitHelper {

    /**
     * Set only by onInitComplete(true); once it is true, both init and onInitComplete return
     * early.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init(Context context, DPSdkConfig initConfig) {
        if (initialized.get()) {
            return;
        }

        // Checks the config and its partner, secure key and app id for null before any other
        // set-up step runs.
        checkParams(initConfig);

        // 获取 application context
        AdContext.init(context);
        // the ad networks the content's ad slots load from, in turn
        AdManager.getInstance().addLoaderFactory(new com.bravavik.android.ttad.AdLoaderFactory());
        AdManager.getInstance().addLoaderFactory(new com.bravavik.android.feedad.AdLoaderFactory());
        // the content hosts' fail-over (TNC) that the content client's MonitorInterceptor asks
        NetworkMonitor.getInstance().start(AdContext.getContext());
        // Must come before the token flow starts, because notifyResult reads
        // SignConfig.preloadDraw and onInitComplete reads SignConfig.initListener.
        applyConfig(initConfig);

        initAppLog(context, initConfig);
        VideoEngineManager.init();
        WidgetInitializer.init();
        DPGlobalReceiver.a();
        AppStateMonitor.getInstance().start();
        DidObserver.getInstance().observe(new DidObserver.Listener() {
            @Override
            public void onResult(boolean result) {
                if(result){
                    // The did is recorded only when the observer reports success; the token reload
                    // below runs either way.
                    DeviceIdHolder.setDid(AppLog.getDid());
                }
                // 重新加载一次token
                EventDispatcher.getInstance().loadToken();
            }
        });
    }

    private static void applyConfig(DPSdkConfig sdkConfig) {
        SignConfig.debug = sdkConfig.isDebug();
        SignConfig.partner = sdkConfig.getPartner();
        SignConfig.secureKey = sdkConfig.getSecureKey();
        SignConfig.appId = sdkConfig.getAppId();
        SignConfig.preloadDraw = sdkConfig.isPreloadDraw();
        SignConfig.initListener = sdkConfig.getInitListener();
        SignConfig.privacyController = sdkConfig.getPrivacyController();
        SignConfig.oldPartner = sdkConfig.getOldPartner();
        SignConfig.oldUuid = sdkConfig.getOldUUID();

        Logger2.debug = sdkConfig.isDebug();
    }

    public static void onInitComplete(boolean isSuccess) {
        Logger2.d("InitHelper", "dpsdk init complete: " + isSuccess);
        // After a success, later results are ignored, so the listener hears of success at most
        // once; a failure is forwarded each time and leaves the flag false.
        if (initialized.get()) {
            return;
        }

        if (isSuccess) {
            initialized.set(true);
        }

        if (SignConfig.initListener != null) {
            // Exceptions from the developer's listener are printed and swallowed, so they don't
            // escape into the token callback that called this.
            try {
                SignConfig.initListener.onInitComplete(isSuccess);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }


    private static void initAppLog(Context context, DPSdkConfig sdkConfig) {
        // When the developer sets up AppLog themselves, this step is skipped entirely.
        if (!sdkConfig.isNeedInitAppLog()) {
            Logger2.d("InitHelper", "applog init by developer");
            return;
        }
        // The config is built from the SDK app id with "dpsdk" as the second argument, with
        // auto-tracking off and auto-start on.
        InitConfig config = new InitConfig(sdkConfig.getAppId(), "dpsdk");
        config.setUriConfig(0);
        config.setAutoTrackEnabled(false);
        config.setAutoStart(true);
        AppLog.init(AdContext.getContext(), config);
    }

    private static void checkParams(DPSdkConfig config) {
        ParamChecker.checkNotNull(config, "DPSdkConfig not be null");
        ParamChecker.checkNotNull(config.getPartner(), "DPSdkConfig.partner not be null");
        ParamChecker.checkNotNull(config.getSecureKey(), "DPSdkConfig.secureKey not be null");
        ParamChecker.checkNotNull(config.getAppId(), "DPSdkConfig.appId not be null");
    }
}
