/*
 * Runs a main-thread Handler loop that refreshes an install-promotion config from the server,
 * decides whether to raise a dialog or ask the ad SDK for an APK, and then polls whether that APK
 * was installed. refreshConfig fills gdtInstallEntity and the intervals, then schedules the next
 * refresh and, when interface_status is nonzero, a dialog check. The dialog check either posts a
 * bus event in the foreground or calls requestGdtApk, which schedules the next dialog check and,
 * once an APK loads, the install polling.
 */
package utils

import ad.AdViewFactory
import ad.install.RequestApkListener
import android.os.Handler
import android.os.Looper
import androidx.core.content.edit
import app.MyApplication
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.cd.a_2
import com.bravavik.android.utils.AdLogger
import com.bravavik.android.ug.d
import com.qq.e.ads.dfa.GDTApk
import com.zm.common.Kue
import configs.getKueResponseCode
import configs.kueRequest
import configs.kueSharedPrefs
import configs.parseKueResponse
import data.GdtInstallEntity
import java.util.Calendar

/**
 * 广告安装次数天数的工具类
 */
object GdtInstallUtil {

    // Handler 消息：刷新配置、检查弹窗展示、检查安装结果
    private const val MSG_REFRESH_CONFIG = 0
    private const val MSG_SHOW_DIALOG = 1
    private const val MSG_CHECK_INSTALL = 2

    /**
     * Counts failed install checks for the current APK; reset to 0 on success, on final failure
     * and whenever a new APK loads.
     */
    private var installRetryCount = 0

    /**
     * Assigned only by a successful parse in refreshConfig; checkDialogDisplay reads it, so
     * refreshConfig must succeed once before any dialog check runs.
     */
    lateinit var gdtInstallEntity: GdtInstallEntity

    /**
     * Last APK handed over by the ad SDK; its package name drives the install polling.
     */
    var apk: GDTApk? = null

    // 默认2小时刷新配置
    var requestInterval: Long = 2 * 60 * 60 * 1000

    // 尝试调用广点通的间隔 30分钟
    var adSdkInterval: Long = 30 * 60 * 1000

    // 检查配置安装的时间间隔
    var installCheckInterval: Long = 1 * 60 * 1000

    /**
     * Bound to the main looper, so the scheduled steps run one at a time on the main thread;
     * returning false lets the Handler fall through to its own handleMessage, which does nothing
     * here.
     */
    private val handler = Handler(Looper.getMainLooper()) {
        when (it.what) {
            MSG_REFRESH_CONFIG -> {
                refreshConfig()
            }

            MSG_SHOW_DIALOG -> {
                checkDialogDisplay()
            }

            MSG_CHECK_INSTALL -> {
                checkInstallResult()
            }
        }

        false
    }


    /**
     * 请求广点通安装包信息
     */
    fun requestGdtApk(isInApp: Boolean, sdkCallBack: (GDTApk) -> Unit = {}) {

        AdLogger.tag("GdtInstallTag").log("调用了广点通sdk，上报")
        a_2.h.a("gdtxaz_api_apply")

        // Replaces any pending dialog check, so the next one comes adSdkInterval after this
        // request (30 minutes by default), which keeps the background loop going.
        handler.removeMessages(MSG_SHOW_DIALOG)
        handler.sendEmptyMessageDelayed(MSG_SHOW_DIALOG, adSdkInterval)

        AdViewFactory.requestApk(object : RequestApkListener {
            override fun onApkLoad(apk: GDTApk) {
                AdLogger.tag("GdtInstallTag").log("广点通断点续安装获取到app信息即上报 apk=$apk")
                GdtInstallUtil.apk = apk
                a_2.h.a("gdtxaz_api_apply_success")
                // A new APK restarts polling from zero: any older check is dropped and the first
                // check runs installCheckInterval later, one minute by default.
                handler.removeMessages(MSG_CHECK_INSTALL)
                installRetryCount = 0
                handler.sendEmptyMessageDelayed(MSG_CHECK_INSTALL, installCheckInterval)
                // sdkCallBack fires only for in-app requests; the background path in
                // checkDialogDisplay passes false.
                if (isInApp) {
                    sdkCallBack(apk)
                }
            }

            // Nothing is rescheduled here; the dialog check queued before the request still fires.
            override fun onNoApk(code: Int, msg: String) {
                AdLogger.tag("GdtInstallTag").log("广点通断点续安装获取到app信息失败，code=$code,msg=$msg")
            }
        })
    }

    /**
     * 刷新服务端配置
     */
    fun refreshConfig() {
        // Clears pending refresh and dialog checks; install checks stay. A nonzero response
        // code reschedules nothing, so periodic refresh stops until this is called again.
        handler.removeMessages(MSG_REFRESH_CONFIG)
        handler.removeMessages(MSG_SHOW_DIALOG)
        kueRequest(Kue.kue).enqueue {
            success = {
                when (it.getKueResponseCode()) {
                    0 -> {
                        try {
                            gdtInstallEntity = it.parseKueResponse(GdtInstallEntity::class.java)
                            // Server values are in seconds: request_interval 7200 gives 7,200,000
                            // ms, the two-hour default.
                            requestInterval =
                                gdtInstallEntity.request_interval * 1000
                            adSdkInterval =
                                gdtInstallEntity.ad_sdk_interval * 1000
                            // A nonzero interface_status turns on the dialog flow, checked two
                            // seconds later.
                            if (gdtInstallEntity.interface_status != 0) {
                                handler.sendEmptyMessageDelayed(
                                    MSG_SHOW_DIALOG, 2000
                                )
                            }
                            AdLogger.tag("GdtInstallTag")
                                .log("刷新一次接口 返回数据=$it,request_interval=$requestInterval")
                            handler.sendEmptyMessageDelayed(
                                MSG_REFRESH_CONFIG, requestInterval
                            )
                        } catch (e: Exception) {
                            // A parse failure keeps the previous entity and intervals and simply
                            // retries after requestInterval.
                            handler.sendEmptyMessageDelayed(
                                MSG_REFRESH_CONFIG, requestInterval
                            )
                        }
                    }

                    else -> {
                    }
                }
            }
        }
    }

    /**
     * 检查安装
     */
    private fun checkInstallResult() {
        // Passes the loaded APK's package name, which is null if no APK has arrived yet.
        if (d.c.f(MyApplication.getApplication(), apk?.packageName)) {
            AdLogger.tag("GdtInstallTag").log("包名${apk?.packageName} 存在已安装，并上报")
            a_2.h.a("gdtxaz_installapk_success")
            handler.removeMessages(MSG_CHECK_INSTALL)
            installRetryCount = 0
        } else {
            // Pre-increment means failures 1 to 4 schedule another check and the fifth ends
            // polling, so at most five checks run, installCheckInterval apart.
            if (++installRetryCount < 5) {//重试4次
                handler.sendEmptyMessageDelayed(MSG_CHECK_INSTALL, installCheckInterval)
                AdLogger.tag("GdtInstallTag").log("第${installRetryCount} 次安装失败")
            } else {
                AdLogger.tag("GdtInstallTag").log("apk ${apk?.packageName} 安装失败，并上报")
                handler.removeMessages(MSG_CHECK_INSTALL)
                a_2.h.a("gdtxaz_installapk_fail")
                installRetryCount = 0
            }
        }
    }

    /**
     * 检查弹窗展示：保存天数过期后重置展示次数，未达到展示次数时前台发弹窗事件，否则请求广告sdk
     */
    private fun checkDialogDisplay() {

        // Day of year restarts each January, so the window comparison below ignores the year.
        val day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)

        // A stored day of 0 means none is saved. The window stays open while savedDay +
        // dialog_uv_day > today: saved 100 with dialog_uv_day 3 stays open through day 102 and
        // resets on day 103.
        if (kueSharedPrefs(Kue.kue).getInt(
                "gdksdkdialog_uv_day",
                0
            ) != 0 && kueSharedPrefs(Kue.kue).getInt(
                "gdksdkdialog_uv_day",
                0
            ) + (gdtInstallEntity.dialog_uv_day) > day
        ) {
            AdLogger.tag("GdtInstallTag").log("保存天数${kueSharedPrefs(Kue.kue).getInt("gdksdkdialog_uv_day", 0)}未过期")
        } else {
            AdLogger.tag("GdtInstallTag").log("保存天数${kueSharedPrefs(Kue.kue).getInt("gdksdkdialog_uv_day", 0)}过期了，新保存的天数为${day}")
            // Starting a new window also clears the shown count, so the dialog may again be shown
            // up to dialog_uv_number times.
            kueSharedPrefs(Kue.kue).edit {
                putInt("gdksdkdialog_uv_day", day)
                remove("gdksdkdialog_uv_time")
            }
        }

        // Eligible when a positive quota exceeds the stored shown count, a missing count reading
        // as 0: quota 2 with count 1 qualifies, count 2 does not. This object never writes the
        // count.
        if (gdtInstallEntity.dialog_uv_number > 0 && (kueSharedPrefs(Kue.kue).getInt(
                "gdksdkdialog_uv_time", 0
            ) == 0 || gdtInstallEntity.dialog_uv_number > kueSharedPrefs(Kue.kue).getInt(
                "gdksdkdialog_uv_time", 0
            ))
        ) {
            // In the foreground the dialog style is posted on the update_gdtinstall bus; in the
            // background the ad SDK is asked directly, which also reschedules this check.
            if (MyApplication.isAppForeground()) {
                AdLogger.tag("GdtInstallTag").log("展示了${kueSharedPrefs(Kue.kue).getInt("gdksdkdialog_uv_time", 0)}次，需要展示${gdtInstallEntity.dialog_uv_number}次，需要去调用广告sdk")
                LiveEventBus.get("update_gdtinstall", Int::class.java)
                    .post(gdtInstallEntity.dialog_style)
            } else {
                requestGdtApk(false)
                AdLogger.tag("GdtInstallTag").log("应用内不弹窗")
            }
        } else {
            AdLogger.tag("GdtInstallTag").log(
                "展示了${kueSharedPrefs(Kue.kue).getInt("gdksdkdialog_uv_time", 0)}次，需要展示${gdtInstallEntity.dialog_uv_number}次，不需要调用广告sdk"
            )
        }
    }

}
