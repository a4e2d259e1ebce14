/*
 * Abstract Handler base that turns each public send call into a Message with a numeric code,
 * posted to its own looper so that subclasses handle the work in order on one thread. It also
 * holds the collaborators that subclasses share, such as settings, install data, device and system
 * info and the per-app store. The subclass executors are created during construction, and release
 * tears them down along with the looper. Install data from replies is merged through
 * updateInstallData, and buildParams gives the common request fields with the current install id.
 */
package app.stat;

import app.DeviceInfo;
import app.Settings;
import app.StateStore;
import app.system.SystemInfo;
import app.config.InstallData;
import app.storage.InstallStore;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 事件处理基类
 */

public abstract class EventHandler extends Handler {

    /**
     * Built once on first buildParams call and then reused; only installId is rewritten each call,
     * so every caller gets and can change the same map instance.
     */
    public Map paramsCache;


    public Context context;
    public StateStore networkState;
    public Settings settings;
    public InstallData installData;
    public InstallStore store;
    public String appKey;
    public DeviceInfo deviceInfo;
    public SystemInfo systemInfo;
    public ThreadPoolExecutor executor;
    public ThreadPoolExecutor workerExecutor;

    /**
     * The executor factories run inside this constructor, before the subclass's own fields and
     * before settings and installData here are set, so overrides must not rely on any of them.
     */
    public EventHandler(Context context, Looper looper, StateStore networkState, Settings settings, InstallData installData) {
        super(looper);
        this.context = context;
        this.networkState = networkState;
        this.executor = createMainExecutor();
        this.workerExecutor = createWorkerExecutor();
        this.installData = installData;
        this.settings = settings;

        deviceInfo = DeviceInfo.getInstance(context);
        systemInfo = SystemInfo.getInstance(context);

        store = InstallStore.getInstance(context);
    }

    /**
     * Needed before updateInstallData or buildParams, which use appKey as the store key for the
     * install id.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Code 3; the delay goes in the second EventMessage slot and the callback in the third, for
     * the subclass's handleMessage to read.
     */
    public void sendTimedCallback(long delay, com.bravavik.android.s4.b callback) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = new EventMessage(null, delay, callback);
        sendMessage(msg);
    }

    public void sendDeepLink(Uri intentUri) {
        Message msg = Message.obtain();
        msg.what = 12;
        msg.obj = new EventMessage(intentUri, null, null);
        sendMessage(msg);
    }

    public void sendDecodeRequest(Uri intentUri, com.bravavik.android.s4.d result) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = new EventMessage(intentUri, null, result);
        sendMessage(msg);
    }

    public void sendRequestEvent(com.bravavik.android.s4.e callback) {
        Message msg = Message.obtain();
        msg.what = 31;
        msg.obj = new EventMessage(null, null, callback);
        sendMessage(msg);
    }

    public void sendLogMessage(String data) {
        Message msg = Message.obtain();
        msg.what = 21;
        msg.obj = new EventMessage(data, null, null);
        sendMessage(msg);
    }

    public abstract ThreadPoolExecutor createMainExecutor();

    public abstract ThreadPoolExecutor createWorkerExecutor();

    /**
     * Null checks matter because a subclass may return null executors. shutdown lets tasks already
     * queued finish, while quitting the looper drops any messages not yet handled.
     */
    public void release() {
        //1.停止所有队列
        if (this.executor != null) {
            this.executor.shutdown();
        }
        if (this.workerExecutor != null) {
            this.workerExecutor.shutdown();
        }
        getLooper().quit();
    }

    /**
     * Empty input is ignored. The parsed data is saved and listeners notified only when it differs
     * from the current data, but a non-empty install id is written to the store on every call,
     * even if unchanged.
     */
    public void updateInstallData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        InstallData newData = InstallData.parse(data);

        if (!this.installData.equals(newData)) {
            this.installData.update(newData);
            this.settings.saveInstallData(this.installData);
            this.installData.notifyChanged();
        }
        if (!TextUtils.isEmpty(this.installData.getInstallId())) {
            this.store.saveInstallId(this.appKey, this.installData.getInstallId());
        }

    }

    public void sendInit() {
        Message msg = Message.obtain();
        msg.what = 1;
        sendMessage(msg);
    }

    public void sendReport() {
        Message msg = Message.obtain();
        msg.what = 11;
        msg.obj = null;
        sendMessage(msg);
    }

    public void sendFlush() {
        Message msg = Message.obtain();
        msg.what = 22;
        msg.obj = null;
        sendMessage(msg);
    }

    /**
     * The device fields are read once, at first build; later changes to them are not seen while
     * this instance lives.
     */
    public Map buildParams() {
        if (paramsCache == null) {
            paramsCache = new HashMap();
            paramsCache.put("deviceId", this.deviceInfo.getDeviceId());
            paramsCache.put("macAddress", this.deviceInfo.getMacAddress());
            paramsCache.put("serialNumber", this.deviceInfo.getSerialNumber());
            paramsCache.put("androidId", this.deviceInfo.getAndroidId());
            paramsCache.put("pkg", this.deviceInfo.getPackageName());
            paramsCache.put("certFinger", this.deviceInfo.getCertFinger());
            paramsCache.put("version", this.deviceInfo.getVersionName());
            paramsCache.put("versionCode", String.valueOf(this.deviceInfo.getVersionCode()));
            paramsCache.put("apiVersion", "2.3.0");
        }
        // Prefers the in-memory install id and falls back to the one stored under appKey, which
        // may itself be null.
        String installId = TextUtils.isEmpty(installData.getInstallId()) ? this.store.getInstallId(this.appKey) : installData.getInstallId();
        paramsCache.put("installId", installId);
        return paramsCache;
    }


}
