/*
 * Provides the FragmentActivity variant of the wake-up base activity, following the same flow but
 * with the fragment-activity listener adapter. onCreate wraps this activity in the adapter and
 * records the intent it was started with. Each onStart passes the stored intent and the adapter to
 * IntentWakeUpHandler. onNewIntent stores a newer intent for the next onStart, and onDestroy
 * clears both fields.
 */
package com.fm.openinstall.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.fm.openinstall.model.AppData;
import com.bravavik.android.adapter.FragmentActivityListenerAdapter;
import com.bravavik.android.core.IntentWakeUpHandler;
import com.bravavik.android.install.NonEmptyAppDataListener;

/**
 * OpenInstall 安装动作获取活动类, 需要获取安装携带参数的页面直接继承这个类
 */
public abstract class OpenInstallFragmentActivity extends FragmentActivity {

    public NonEmptyAppDataListener client;
    public Intent launchIntent;

    /**
     * The adapter built in onCreate delivers the app data to this method.
     */
    public abstract void handleAppData(AppData data);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = new FragmentActivityListenerAdapter(this);
        launchIntent = getIntent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, not only the first, so returning to the activity hands over
        // the stored intent again.
        IntentWakeUpHandler.handleWakeUp(launchIntent, client);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        intent.putExtra("openinstall_intent", true);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The marker is removed from getIntent() rather than launchIntent, and the two differ
        // after onNewIntent.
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
