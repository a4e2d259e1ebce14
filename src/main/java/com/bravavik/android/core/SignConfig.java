/*
 * Keeps the SDK configuration in static fields that InitHelper.applyConfig fills from DPSdkConfig.
 * It also supplies a privacy controller that falls back to a shared default when the developer
 * gave none.
 */
package com.bravavik.android.core;

import androidx.annotation.NonNull;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPPrivacyController;

/**
 *   SDK 配置
 */

public final class SignConfig {


    public static boolean debug;

    public static String partner;
    public static String secureKey;
    public static String appId;

    public static boolean preloadDraw;
    public static DPSdkConfig.InitListener initListener;

    public static IDPPrivacyController privacyController;

    public static String oldPartner;
    public static String oldUuid;

    /**
     * 获取privacy controller 方便使用
     */
    @NonNull
    public static IDPPrivacyController getPrivacyController() {
        // Never returns null: a missing controller is replaced by the lazily created
        // DefaultPrivacyController, which adds nothing to IDPPrivacyController.
        if (privacyController == null) {
            return DefaultPrivacyController.getInstance();
        }
        return privacyController;
    }

    public static class DefaultPrivacyController extends IDPPrivacyController {

        private static DefaultPrivacyController instance;

        private DefaultPrivacyController() {
        }

        public static DefaultPrivacyController getInstance() {
            if (instance == null) {
                instance = new DefaultPrivacyController();
            }
            return instance;
        }

    }

}
