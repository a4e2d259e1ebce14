/*
 * Handles a bridge call from the web page that opens the phone dialer. The handler first checks
 * CALL_PHONE and requests it through RxPermissions if it is missing. Once the permission is
 * granted, the local onPermissionGranted function runs further permission checks. On the main
 * thread it then stores the call's JSON in the shared WVJBWebViewHelper's params, reads the phone
 * number from it and starts a dial intent.
 */
package com.mx.brivonix.task.component

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.app.ActivityCompat
import com.bravavik.android.router.Router
import com.bravavik.android.log.LoggerFactory
import com.bravavik.android.ug.PermissionHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class CallPhoneHandler : WVJBWebView.WVJBHandler<Any, Any> {
    companion object {
         val instance = CallPhoneHandler()
    }

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        // Without a Router context, nothing happens and the page's callback is never answered.
        val activity = Router.context ?: return
        val rxPermissions = RxPermissions(activity)
        Log.d("权限请求","===电话权限请求")

        // Opens the dialer with the page's phone number once CALL_PHONE is granted
        fun onPermissionGranted() {
            LoggerFactory.getLogger("callPhone ").d("requestPermission onSuccess")
            // The dialer opens and "1" is sent only when all three nested checks pass; if any
            // check fails, the callback gets no result.
            if (rxPermissions.isGranted(Manifest.permission.CALL_PHONE)) {
                // The outcome depends on PermissionHelper.shouldRequest for BaseActivity.activity
                // returning true.
                if (PermissionHelper.instance.shouldRequest(BaseActivity.activity, PermissionHelper.instance.permissionName())) {
                    if (!rxPermissions.isRevoked(Manifest.permission.CALL_PHONE) && !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.CALL_PHONE)) {
                        GlobalScope.launch(Dispatchers.Main) {
                            val phone = WVJBWebViewHelper.instance.apply {
                                // If the data is malformed JSON, params is set to an empty object,
                                // so phone becomes "" and no intent is started. The callback still
                                // receives "1".
                                params = try { JSONObject(data.toString()) } catch (e: JSONException) { JSONObject() }
                            }.run {
                                if (params.has("phone")) params.getString("phone") else ""
                            }
                            if (phone.isNotEmpty()) {
                                val i = Intent()
                                    .setAction(Intent.ACTION_DIAL)
                                    .setData(Uri.parse("tel:$phone"))
                                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                Router.context?.startActivity(i)
                            }
                            // The callback receives "1" whether or not a number was present.
                            callback.onResult("1")
                        }
                    }
                }
            }
        }

        val permissions = arrayOf(Manifest.permission.CALL_PHONE)
        // With only CALL_PHONE in the array, notGranted holds either zero or one entry.
        val notGranted = permissions.filter { !rxPermissions.isGranted(it) }
        if (notGranted.isEmpty()) {
            LoggerFactory.getLogger("Permissions").d("requestPermission onSuccess")
            onPermissionGranted()
            return
        }
        // buffer gathers the per-permission results into one list and emits it once
        // permissions.size results arrive, or when the stream completes.
        rxPermissions
            .requestEach(
                *notGranted.toTypedArray()
            ).buffer(permissions.size)
            .subscribeBy(
                onError = {
                    LoggerFactory.getLogger("Permissions").e("requestPermission onError")
                },
                onNext = {
                    it.forEach {
                        if (!it.granted) {
                            // When a denied result has rationale true, the permission can be asked
                            // for again. When it is false, the user chose "don't ask again" and
                            // only a different message is logged.
                            if (it.shouldShowRequestPermissionRationale) {
                                listOf(it.name).forEach { permission ->
                                    LoggerFactory.getLogger("callPhone").e("requestPermission onFailure$permission")
                                }
                                LoggerFactory.getLogger("Permissions").e("requestPermission onFailure")
                            } else {
                                listOf(it.name).forEach { }
                                LoggerFactory.getLogger("Permissions").e("requestPermission onFailureWithNeverAsk")
                            }
                            // The first denied permission ends this emission, so
                            // onPermissionGranted is skipped and the page gets no result.
                            return@subscribeBy
                        }
                    }
                    onPermissionGranted()
                }
            )
    }

}
