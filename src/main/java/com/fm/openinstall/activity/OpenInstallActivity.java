/*
 * Abstract base activity whose subclasses implement handleAppData to receive app data extracted
 * from launch intents. onCreate wraps this activity in a listener adapter and records the starting
 * intent. Every onStart passes the stored intent and the listener to IntentWakeUpHandler.
 * onNewIntent replaces the stored intent so the next onStart handles it, and onDestroy clears both
 * references.
 */
package com.fm.openinstall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fm.openinstall.model.AppData;
import com.bravavik.android.adapter.ActivityListenerAdapter;
import com.bravavik.android.core.IntentWakeUpHandler;
import com.bravavik.android.install.NonEmptyAppDataListener;

/**
 * OpenInstall 安装动作获取活动类, 需要获取安装携带参数的页面直接继承这个类
 */
public abstract class OpenInstallActivity extends Activity {

    public NonEmptyAppDataListener client;
    public Intent launchIntent;

    public abstract void handleAppData(AppData data);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = new ActivityListenerAdapter(this);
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
        // Outgoing intents started through this path carry a boolean marker extra.
        intent.putExtra("openinstall_intent", true);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The marker is removed from getIntent(), the intent the activity was created with,
        // because onNewIntent here updates only launchIntent and not that intent.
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
