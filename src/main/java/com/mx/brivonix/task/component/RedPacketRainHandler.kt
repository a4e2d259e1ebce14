/*
 * Answers a JS bridge request to set a red-packet-rain reminder, which needs calendar read and
 * write access. The handler first finds which calendar permissions are still missing. If none are
 * missing, it runs a chain of permission checks and then, on the main thread, stores the payload
 * in WVJBWebViewHelper, shows a notification, reads "f" and "f1" back from the helper's
 * redPacketJson and starts the rain with them. If some are missing, it requests them and runs the
 * same sequence once every result is granted. The payload must be stored before "f" and "f1" are
 * read, because both are read from the helper's shared JSON and not from data.
 */
package com.mx.brivonix.task.component

import android.Manifest
import androidx.core.app.ActivityCompat
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.report.Notifier
import com.bravavik.android.router.Router
import com.bravavik.android.log.LoggerFactory
import com.bravavik.android.calendar.CalendarPermissionChecker
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.util.ToastUtils
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class RedPacketRainHandler : WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(
data: Any?,
        responseCallback: WVJBWebView.WVJBResponseCallback<Any?>
    ) {
        // Without a context the whole block is skipped, and JS receives no result.
        Router.context?.let { context ->
            val rxPermissions = RxPermissions(context)
            // Tracked on every call, before any check; a successful call records the same event
            // again after the rain starts.
            EventTracker.track("user_action", listOf("null", "redpacketrain_rili_click", "null", "null"))
            val permissionArr = arrayOf(
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR
            )
            // Collects only the permissions not yet granted. For example, if read is granted and
            // write is not, the list is [WRITE_CALENDAR].
            val arrayList = ArrayList<String>()
            var i = 0
            while (i < permissionArr.size) {
                val str = permissionArr[i]
                if (!rxPermissions.isGranted(str)) {
                    arrayList.add(str)
                }
                i++
            }

            // An empty list means both permissions were already granted, so nothing is requested.
            if (arrayList.isEmpty()) {
                LoggerFactory.getLogger("Permissions").debug("requestPermission onSuccess")
                LoggerFactory.getLogger("insertCalendar renRain").debug("requestPermission onSuccess")
                    // Continues only when both RxPermissions grants hold. The next check also
                    // needs the checker's own report, no policy revocation and no pending
                    // rationale for either permission; if any of these fails, nothing further
                    // happens and no result is sent.
                    if((rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR)&& rxPermissions.isGranted(Manifest.permission.READ_CALENDAR)) ){
                        if(CalendarPermissionChecker.instance.hasPermission(BaseActivity.activity,CalendarPermissionChecker.instance.readCalendarPermission()) &&
                        CalendarPermissionChecker.instance.hasPermission(BaseActivity.activity,CalendarPermissionChecker.instance.writeCalendarPermission())&&
                            !rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR) &&
                            !rxPermissions.isRevoked(Manifest.permission.WRITE_CALENDAR)&&
                            !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.READ_CALENDAR)&&
                            !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.WRITE_CALENDAR)){
                            // switch to the main thread
                            GlobalScope.launch(Dispatchers.Main) {
                                // If the payload cannot be parsed or stored, the answer is "0".
                                // return@launch ends only this coroutine.
                                try {
                                    WVJBWebViewHelper.instance.storeRedPacketData(JSONObject(data.toString()))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    responseCallback.onResult("0")
                                    return@launch
                                }
                                // The notification is shown before "f" and "f1" are checked, so it
                                // also appears when the answer ends up being "0".
                                Notifier.show(Router.context,
                                    "【示例应用】超级红包雨，瓜分100万，每天整点不间断！"
                                )
                                // A missing key leaves the value empty. A JSON null read through
                                // getString becomes the text "null", which the check below also
                                // rejects.
                                var f = ""
                                if (WVJBWebViewHelper.instance.redPacketJson.has("f")) {
                                    f = WVJBWebViewHelper.instance.redPacketJson.getString("f")
                                }
                                var f1 = ""
                                if (WVJBWebViewHelper.instance.redPacketJson.has("f1")) {
                                    f1 = WVJBWebViewHelper.instance.redPacketJson.getString("f1")
                                }
                                // For example, {"f":"a"} with no "f1" gives f1 = "", so the answer
                                // is "0".
                                if (f.isEmpty() || f1.isEmpty() || f == "null" || f1 == "null") {
                                    responseCallback.onResult("0")
                                } else {
                                    try {
                                        // If starting the rain throws, the success toast and the
                                        // second tracking event are skipped and "0" is answered.
                                        WVJBWebViewHelper.instance.startRedPacketRain(f, f1)
                                        ToastUtils.show("开启红包雨提醒成功")
                                        //上报行为数据
                                        EventTracker.track("user_action", listOf("null", "redpacketrain_rili_click", "null", "null"))
                                        responseCallback.onResult("1")
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        responseCallback.onResult("0")
                                    }
                                }
                            }
                        }
                    }
            } else {
                // requestEach emits one result per requested name. buffer collects up to two
                // results into one list, and a shorter batch is emitted when the stream completes,
                // so a single missing permission still arrives as a one-element list.
                rxPermissions.requestEach(*arrayList.toTypedArray())
                    .buffer(permissionArr.size)
                    .subscribeBy(
                        onError = {
                            LoggerFactory.getLogger("Permissions").error("requestPermission onError")
                        },
                        onNext = {
                            for (permission in it) {
                                // The first denied permission ends handling of this batch; any
                                // permissions after it in the list are not looked at.
                                if (!permission.granted){
                                    // A rationale flag means the user denied the permission but
                                    // can still be asked again. Otherwise the permission was
                                    // denied permanently.
                                    if (permission.shouldShowRequestPermissionRationale) {
                                        // This list always holds one name, so the loop runs
                                        // exactly once.
                                        val names = listOf<String>(permission.name)
                                        for (name in names) {
                                            LoggerFactory.getLogger("insertCalendar").error( "requestPermission onFailure"+name)
                                            // The same tracking event as a click is recorded here
                                            // for a denial that can be asked again.
                                            EventTracker.track("user_action", listOf("null", "redpacketrain_rili_click", "null", "null"))
                                        }
                                        LoggerFactory.getLogger("Permissions").error("requestPermission onFailure")
                                        // Exits only the onNext lambda. JS receives no result for
                                        // a denied request.
                                        return@subscribeBy
                                    } else {
                                        val names = listOf<String>(permission.name)
                                        for (name in names) {
                                            LoggerFactory.getLogger("insertCalendar").error( "requestPermission onFailureWithNeverAsk"+name)
                                        }
                                        LoggerFactory.getLogger("Permissions").error("requestPermission onFailureWithNeverAsk")
                                        // A permanent denial is only logged; no tracking event is
                                        // recorded and no result is sent.
                                        return@subscribeBy
                                    }
                                }
                            }
                            LoggerFactory.getLogger("insertCalendar renRain").debug("requestPermission onSuccess")
                            if((rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR)&&
                                    rxPermissions.isGranted(Manifest.permission.READ_CALENDAR)) ){
                                // Reached only when every requested permission was granted. It
                                // applies the same chain of checks as the already-granted path,
                                // and if any check fails nothing is answered.
                                if(CalendarPermissionChecker.instance.hasPermission(BaseActivity.activity,CalendarPermissionChecker.instance.readCalendarPermission()) &&
                                    CalendarPermissionChecker.instance.hasPermission(BaseActivity.activity,CalendarPermissionChecker.instance.writeCalendarPermission())&&
                                    !rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR) &&
                                    !rxPermissions.isRevoked(Manifest.permission.WRITE_CALENDAR)&&
                                    !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.READ_CALENDAR)&&
                                    !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.WRITE_CALENDAR)){
                                    // switch to the main thread
                                    GlobalScope.launch(Dispatchers.Main) {
                                        try {
                                            // Same sequence as the already-granted path: store the
                                            // payload, notify, then read "f" and "f1" from the
                                            // helper's stored JSON.
                                            WVJBWebViewHelper.instance.storeRedPacketData(JSONObject(data.toString()))
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            responseCallback.onResult("0")
                                            return@launch
                                        }
                                        Notifier.show(Router.context,
                                            "【示例应用】超级红包雨，瓜分100万，每天整点不间断！"
                                        )
                                        var f = ""
                                        if (WVJBWebViewHelper.instance.redPacketJson.has("f")) {
                                            f = WVJBWebViewHelper.instance.redPacketJson.getString("f")
                                        }
                                        var f1 = ""
                                        if (WVJBWebViewHelper.instance.redPacketJson.has("f1")) {
                                            f1 = WVJBWebViewHelper.instance.redPacketJson.getString("f1")
                                        }
                                        // Rejects an empty or "null" value of either field with
                                        // "0", as in the path above.
                                        if (f.isEmpty() || f1.isEmpty() || f == "null" || f1 == "null") {
                                            responseCallback.onResult("0")
                                        } else {
                                            try {
                                                // Any exception from starting the rain is answered
                                                // with "0", and the toast and tracking event are
                                                // skipped.
                                                WVJBWebViewHelper.instance.startRedPacketRain(f, f1)
                                                ToastUtils.show("开启红包雨提醒成功")
                                                //上报行为数据
                                                EventTracker.track("user_action", listOf("null", "redpacketrain_rili_click", "null", "null"))
                                                responseCallback.onResult("1")
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                responseCallback.onResult("0")
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    )
            }
            // The let block's value is not used; Unit just gives the lambda an explicit result.
            Unit
        }
    }
}
