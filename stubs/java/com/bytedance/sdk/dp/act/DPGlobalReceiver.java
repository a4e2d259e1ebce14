// Stand-in for ByteDance's content SDK (DP SDK, closed): its network-change receiver. a() starts it;
// b()/c() add and remove the listeners it tells of type changes (0 none, 1 Wi-Fi, 2 mobile).
package com.bytedance.sdk.dp.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bravavik.android.core.AdContext;
import com.bravavik.android.net.NetworkListener;
import com.bravavik.android.utils.AppUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class DPGlobalReceiver extends BroadcastReceiver {
    private static final CopyOnWriteArrayList<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    private static DPGlobalReceiver receiver;
    private static int type = -1;

    public static void a() {
        if (receiver != null) return;
        receiver = new DPGlobalReceiver();
        type = AppUtil.getNetworkType(AdContext.getContext());
        AdContext.getContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void b(NetworkListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public static void c(NetworkListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int old = type;
        type = AppUtil.getNetworkType(context);
        if (old == type) return;
        for (NetworkListener listener : listeners) listener.onNetworkChanged(old, type);
    }
}
