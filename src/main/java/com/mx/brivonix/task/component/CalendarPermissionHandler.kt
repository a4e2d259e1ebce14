/*
 * Handles a web-page bridge call that makes sure the calendar read and write permissions are held,
 * asking the user for any that are missing through RxPermissions. When both are held and every
 * extra check passes, it posts three notifications, sets up day rewards for indices 0 to 6,
 * enables the reminder for day 0, shows a toast, records a tracking event and answers the page
 * with "1". The same success block runs in two places: at once when nothing is missing, or after
 * the permission request stream reports its results. It relies on shared state in Router,
 * BaseActivity.activity and WVJBWebViewHelper.instance.
 */
package com.mx.brivonix.task.component

import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_CALENDAR
import androidx.core.app.ActivityCompat
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.report.Notifier
import com.tbruyelle.rxpermissions2.Permission
import com.bravavik.android.router.Router
import com.bravavik.android.log.LoggerFactory
import com.bravavik.android.calendar.CalendarPermissionChecker
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import wendu.webviewjavascriptbridge.WVJBWebView

object CalendarPermissionHandler :WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, responseCallback: WVJBWebView.WVJBResponseCallback<Any?>) {

        // Without a context the handler returns at once and never calls responseCallback.
        val activity = Router.instance.getContext() ?: return
        val rxPermissions = RxPermissions(activity)
        val permissions = arrayOf(
            WRITE_CALENDAR,
            READ_CALENDAR
        )
        // Only permissions not yet granted are collected, so an empty list means both calendar
        // permissions are already held.
        val requestList = ArrayList<String>()
        for (permission in permissions) {
            if (!rxPermissions.isGranted(permission)) {
                requestList.add(permission)
            }
        }
        //已全部授权
        if (requestList.isEmpty()) {
            LoggerFactory.getLogger("Permissions")!!.debug("requestPermission onSuccess")
            LoggerFactory.getLogger("insertCalendar")!!.debug("requestPermission onSuccess")
            // Every check must pass. These cover the RxPermissions grant,
            // CalendarPermissionChecker against BaseActivity.activity, a revoked status, and a
            // pending rationale. If any one fails, nothing is shown and the page gets no answer.
            if (rxPermissions.isGranted(WRITE_CALENDAR)
                && rxPermissions.isGranted(READ_CALENDAR)
                && CalendarPermissionChecker.instance.hasPermission(BaseActivity.activity,CalendarPermissionChecker.instance.readCalendarPermission())
                && CalendarPermissionChecker.instance.hasPermission(BaseActivity.activity,CalendarPermissionChecker.instance.writeCalendarPermission())
                && !rxPermissions.isRevoked(READ_CALENDAR)
                && !rxPermissions.isRevoked(WRITE_CALENDAR)
                && !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity,
                    READ_CALENDAR)
                && !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity,
                    WRITE_CALENDAR)) {
                // The work runs on the main dispatcher because notifications and toasts are UI
                // calls.
                GlobalScope.launch(Dispatchers.Main) {
                    Notifier.show(Router.instance.getContext(),"【星星壁纸相机】签到领金币啦!")
                    Notifier.show(Router.instance.getContext(),"【星星壁纸相机】手指点一点，奖励轻松得，勤签到快提现")
                    Notifier.show(Router.instance.getContext(),"【星星壁纸相机】幸运大转盘，看图猜答案，动手动脑赢金币")
                    // There are seven indices here, 0 through 6, and each one gets showDayReward;
                    // only index 0 also gets enableDayReminder.
                    for (i in 0..6){
                        WVJBWebViewHelper.instance.showDayReward(i)
                        if (i == 0){
                            WVJBWebViewHelper.instance.enableDayReminder(i)
                        }
                    }
                    ToastUtils.show("开启签到通知成功")
                    EventTracker.track("user_action",
                        listOf("null", "zz_task_reminderpop_allow", "null", "null"))
                    // The text "1" is the success value the page receives. This branch is the only
                    // place in this path that answers it.
                    responseCallback.onResult("1")

                }
            }
        } else {
            // requestEach emits one Permission result for each name passed in, in request order.
            val requests: Observable<Permission> = rxPermissions
                .requestEach(*requestList.toTypedArray())
            // buffer(2) groups results into lists of up to two. With two missing permissions,
            // onNext gets one list of two. With one, the single-item list is released when the
            // stream completes.
            requests.buffer(2).subscribeBy(
                onError =  {
                    LoggerFactory.getLogger("Permissions")!!
                        .error("requestPermission onError")
                },
                onNext =  { permissions ->
                    for (permission in permissions) {
                        // The first denied permission in the batch ends the whole onNext call.
                        // Later entries are not examined and no success work runs.
                        if (!permission.granted) {
                            // 用户拒绝了该权限，但未选中『不再询问』
                            if (permission.shouldShowRequestPermissionRationale) {
                                // The list holds only permission.name, so this loop body runs
                                // exactly once.
                                for (permission1 in listOf(
                                    permission.name
                                )) {
                                    LoggerFactory.getLogger("insertCalendar")!!
                                        .error("requestPermission onFailure$permission1")
                                    EventTracker.track("user_action",
                                        listOf("null", "zz_task_reminderpop_cancel", "null", "null"))

                                }
                                LoggerFactory.getLogger("Permissions")!!
                                    .error("requestPermission onFailure")

                            } else {
                                // This is the never ask again case, which only writes logs.
                                for (permission1 in listOf(
                                    permission.name
                                )) {
                                    LoggerFactory.getLogger("insertCalendar")!!
                                        .error("requestPermission onFailureWithNeverAsk$permission1")

                                }
                                LoggerFactory.getLogger("Permissions")!!
                                    .error("requestPermission onFailureWithNeverAsk")
                            }
                            // This returns from the onNext lambda only, not from handler.
                            return@subscribeBy
                        }
                    }
                    LoggerFactory.getLogger("insertCalendar")!!
                        .debug("requestPermission onSuccess")

                    if (rxPermissions.isGranted(WRITE_CALENDAR)
                        && rxPermissions.isGranted(READ_CALENDAR)
                        && CalendarPermissionChecker.instance.hasPermission(BaseActivity.activity,CalendarPermissionChecker.instance.readCalendarPermission())
                        && CalendarPermissionChecker.instance.hasPermission(BaseActivity.activity,CalendarPermissionChecker.instance.writeCalendarPermission())
                        && !rxPermissions.isRevoked(READ_CALENDAR)
                        && !rxPermissions.isRevoked(WRITE_CALENDAR)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity,
                            READ_CALENDAR)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity,
                            WRITE_CALENDAR)) {
                        // The success work is the same as the already-granted path: notifications,
                        // day rewards 0 to 6, the toast, the allow event and the "1" answer.
                        GlobalScope.launch(Dispatchers.Main) {
                            Notifier.show(Router.instance.getContext(),"【星星壁纸相机】签到领金币啦!")
                            Notifier.show(Router.instance.getContext(),"【星星壁纸相机】手指点一点，奖励轻松得，勤签到快提现")
                            Notifier.show(Router.instance.getContext(),"【星星壁纸相机】幸运大转盘，看图猜答案，动手动脑赢金币")
                            for (i in 0..6){
                                WVJBWebViewHelper.instance.showDayReward(i)
                                if (i == 0){
                                    WVJBWebViewHelper.instance.enableDayReminder(i)
                                }
                            }
                            ToastUtils.show("开启签到通知成功")
                            EventTracker.track("user_action",
                                listOf("null", "zz_task_reminderpop_allow", "null", "null"))
                            responseCallback.onResult("1")

                        }
                    }
                }
            )
        }
    }
}
