package com.bravavik.android.net;

/** Told when the network type changes (0 none, 1 Wi-Fi, 2 mobile). */
public interface NetworkListener {
    void onNetworkChanged(int oldType, int netType);
}
