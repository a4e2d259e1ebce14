/*
 * Relays feedback-alert lifecycle callbacks to an ATTempContainer. Each callback first pauses or
 * resumes the container, then builds a small JSON status object, Base64-encodes it and fires it to
 * the container's webView as "onFeedbackAlertStatusNotify". A pause sends status 1, and both
 * resume callbacks send status 2.
 */
package com.anythink.expressad.video.bt.module;

import android.util.Base64;

import com.anythink.core.common.base.CoreState;
import com.anythink.expressad.atsignalcommon.windvane.WindVaneEvents;
import com.anythink.expressad.foundation.feedback.FeedbackAlertListener;
import com.anythink.expressad.foundation.util.SdkLog;

import org.json.JSONObject;

final class ATTempContainer$5 implements FeedbackAlertListener {
    final ATTempContainer container;

    ATTempContainer$5(ATTempContainer container) {
        this.container = container;
    }

    @Override
    public final void notifyAlertPaused() {
        this.container.onPause();
        String statusObjectJson;
        try {
            JSONObject statusObject = new JSONObject();
            // The status key is added only when CoreState holds a context; otherwise the object
            // stays empty and "{}" is sent.
            if (CoreState.getInstance().getContext() != null) {
                statusObject.put("status", 1);
            }
            statusObjectJson = statusObject.toString();
        } catch (Throwable e) {
            // Any failure is logged, and the event still fires, with empty status text.
            SdkLog.error(ATTempContainer.TAG, e.getMessage(), e);
            statusObjectJson = "";
        }
        String base64StatusJson =
                Base64.encodeToString(statusObjectJson.getBytes(), 2);
        // The returned instance is discarded because fireEvent is called statically.
        WindVaneEvents.getInstance();
        WindVaneEvents.fireEvent(this.container.webView,
                "onFeedbackAlertStatusNotify",
                base64StatusJson);
    }

    @Override
    public final void notifyAlertResumed() {
        this.container.onResume();
        String statusObjectJson;
        try {
            JSONObject statusObject = new JSONObject();
            if (CoreState.getInstance().getContext() != null) {
                statusObject.put("status", 2);
            }
            statusObjectJson = statusObject.toString();
        } catch (Throwable e) {
            SdkLog.error(ATTempContainer.TAG, e.getMessage(), e);
            statusObjectJson = "";
        }
        String base64StatusJson =
                Base64.encodeToString(statusObjectJson.getBytes(), 2);
        WindVaneEvents.getInstance();
        WindVaneEvents.fireEvent(this.container.webView, "onFeedbackAlertStatusNotify",
                base64StatusJson);
    }

    @Override
    public final void notifyAlertResumedAgain() {
        // Behaves exactly like notifyAlertResumed: it resumes the container and reports status 2.
        this.container.onResume();

        String string;
        try {
            JSONObject object = new JSONObject();
            if (CoreState.getInstance().getContext() != null) {
                object.put("status", 2);
            }

            string = object.toString();
        } catch (Throwable e) {
            SdkLog.error(ATTempContainer.TAG, e.getMessage(), e);
            string = "";
        }

        String base64Str = Base64.encodeToString(string.getBytes(), 2);
        WindVaneEvents.getInstance();
        WindVaneEvents.fireEvent(this.container.webView, "onFeedbackAlertStatusNotify", base64Str);
    }
}
