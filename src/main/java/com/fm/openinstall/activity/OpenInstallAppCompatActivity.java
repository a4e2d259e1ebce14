/*
 * Provides the AppCompat variant of the wake-up base activity, identical in flow to the plain one
 * except that it uses the AppCompat listener adapter. onCreate wraps this activity in that adapter
 * and stores the starting intent. Each onStart hands the stored intent and the adapter to
 * IntentWakeUpHandler. onNewIntent swaps in a newer intent for the next start, and onDestroy drops
 * both references.
 */
package com.fm.openinstall.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fm.openinstall.model.AppData;
import com.bravavik.android.adapter.AppCompatActivityListenerAdapter;
import com.bravavik.android.core.IntentWakeUpHandler;
import com.bravavik.android.install.NonEmptyAppDataListener;

/**
 * OpenInstall 安装动作获取活动类, 需要获取安装携带参数的页面直接继承这个类
 */
public abstract class OpenInstallAppCompatActivity extends AppCompatActivity {

    public NonEmptyAppDataListener client;
    public Intent launchIntent;


    /**
     * Subclasses receive the app data here by way of the adapter created in onCreate.
     */
    public abstract void handleAppData(AppData data);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = new AppCompatActivityListenerAdapter(this);
        launchIntent = getIntent();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentWakeUpHandler.handleWakeUp(launchIntent, client);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The boolean marker extra is written onto the caller's intent object itself before it is
        // passed on.
        intent.putExtra("openinstall_intent", true);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The marker is cleared from getIntent(), which onNewIntent in this class does not
        // replace.
        getIntent().removeExtra("openinstall_intent");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        launchIntent = null;
        client = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        launchIntent = intent;
    }
}
