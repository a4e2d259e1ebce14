/*
 * Implements a one-shot service connection that forwards the extras of a stored intent to a bound
 * service. When the connection is made, it copies the intent's extras into a new bundle and passes
 * the bundle to process through the stub interface. It logs any exception and then unbinds itself
 * through the push manager's context.
 */
package com.coloros.mcssdk;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.coloros.mcssdk.utils.LogUtil;
import com.bravavik.android.mcs.McsServiceStub;

public final class McsServiceConnection implements ServiceConnection {
    public final Intent intent;
    public final PushManager pushManager;

    public McsServiceConnection(PushManager pushManager, Intent intent) {
        this.pushManager = pushManager;
        this.intent = intent;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Bundle bundle = new Bundle();
        bundle.putAll(this.intent.getExtras());
        try {
            McsServiceStub.asInterface(iBinder).process(bundle);
        } catch (Exception e) {
            LogUtil.d("bindMcsService exception:" + e);
        }
        // The unbind runs whether or not process threw, so the binding ends after a single
        // delivery.
        this.pushManager.mContext.unbindService(this);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
    }
}
