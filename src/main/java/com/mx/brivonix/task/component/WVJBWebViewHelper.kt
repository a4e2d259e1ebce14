package com.mx.brivonix.task.component

import ad.AdView
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProviders
import com.bravavik.android.report.Notifier
import com.bravavik.android.router.Router
import com.mx.brivonix.task.data.GameCoinEntity
import com.mx.brivonix.task.viewmodel.GameViewModel
import com.mx.drarono.R
import com.zm.common.Kue
import component.NormalAdDialog
import configs.prefs
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView
import java.util.Calendar

/**
 * What the task pages' bridge handlers share: the page's ad, the file chooser, the sign-in and
 * red-packet-rain calendar reminders, the page actions ([handleFragmentAction]) and the reward
 * dialogs they open (game, jump, sign-in, lottery, [NormalAdDialog]).
 */
class WVJBWebViewHelper {

    /** The ad shown in the page's ad container. */
    var adView: AdView? = null

    fun showAd(view: AdView?) {
        if (view !== adView) adView?.destroy()
        adView = view
    }

    /** The last request of the call-phone handler. */
    var params: JSONObject = JSONObject()

    // ---- sign-in reminders: one calendar event per day of the 7-day sign-in ----
    private val signInEvents = HashMap<Int, Long>()

    /** Puts day [day]'s (0 = today) sign-in reward into the calendar, at 9:00. */
    fun showDayReward(day: Int) {
        val start = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, day)
            set(Calendar.HOUR_OF_DAY, 9)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }.timeInMillis
        Notifier.addEvent(Kue.context, "签到第${day + 1}天，领取金币奖励", start, start + HOUR, null)
            ?.let { signInEvents[day] = it }
    }

    /** Adds an alarm to day [day]'s sign-in event. */
    fun enableDayReminder(day: Int) {
        signInEvents[day]?.let { Notifier.addReminder(Kue.context, it) }
    }

    // ---- the page's <input type=file> ----
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /** Keeps the page's callback; a chooser still open is answered with nothing first. */
    fun setFilePathCallback(callback: ValueCallback<Array<Uri>>?) {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = callback
    }

    fun startFileChooser(fragment: Fragment, intent: Intent?) {
        if (intent == null) {
            setFilePathCallback(null)
            return
        }
        try {
            fragment.startActivityForResult(intent, FILE_CHOOSER)
        } catch (e: Exception) {
            setFilePathCallback(null)
        }
    }

    /** The host's onActivityResult: hands the chosen files to the page. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != FILE_CHOOSER) return
        val uris = if (resultCode == Activity.RESULT_OK) {
            data?.clipData?.let { clip -> Array(clip.itemCount) { clip.getItemAt(it).uri } }
                ?: data?.data?.let { arrayOf(it) }
        } else null
        filePathCallback?.onReceiveValue(uris)
        filePathCallback = null
    }

    /**
     * A page action, `{"action": ...}`: "back" closes the page; "signIn" ({index, coin}) and
     * "lottery" ({type, coin}) open their reward dialogs; "jump" ({level, callBack}) claims a jump
     * game round; "normalAd" ({coin, ad_position, callBack, event, index}) opens the reward dialog
     * of [NormalAdDialog]; "gameAd" opens the game dialog again; "share" ({callBack}) tells the page
     * and fetches the share QR code (handed to the page's shareQrcodeCallback). Answers "1", or "0" for an unknown
     * action or bad data.
     */
    fun handleFragmentAction(fragment: Fragment, data: String, callback: WVJBWebView.WVJBResponseCallback<Any>, view: WVJBWebView) {
        try {
            val json = JSONObject(data)
            val coin = json.optInt("coin")
            when (json.optString("action")) {
                "back" -> Router.back()
                "signIn" -> show(fragment, SignInDialog().apply {
                    this.coin = coin
                    onDouble = SignInDoubleClickAction(json.optInt("index"))
                    onVideo = SignInVideoAdAction(view)
                }.also { signInDialog = it })
                "lottery" -> {
                    lotteryDialog = LotteryDialog().apply {
                        this.coin = coin
                        onVideo = ShowDialogSecondAction(json.optInt("type"), view)
                    }
                    show(fragment, lotteryDialog)
                    ShowDialogFirstAction(json.optInt("type")).invoke()
                }
                "jump" -> {
                    jumpResult = json
                    ViewModelProviders.of(fragment).get(GameViewModel::class.java).jumpCoin(json.getInt("level"))
                }
                "normalAd" -> {
                    normalAdDialog = NormalAdDialog.newInstance().apply {
                        count = coin
                        adPosition = json.optString("ad_position")
                        source = "task"
                        onClose = NormalAdDialogCloseAction(view, json.getString("callBack"), json.optString("event"), json.optInt("index"))
                    }
                    normalAdDialog.show(fragment.childFragmentManager, "NormalAdDialog")
                }
                "gameAd" -> ShowGameAdDialogAction.invoke()
                "share" -> NormalAdDialogStateAction(6, view, json.getString("callBack"),
                    ViewModelProviders.of(fragment).get(GameViewModel::class.java)).invoke()
                else -> {
                    callback.onResult("0")
                    return
                }
            }
            callback.onResult("1")
        } catch (e: Exception) {
            callback.onResult("0")
        }
    }

    /** Opens `{"url": ...}` (a web address or a route path) as a new task page; answers "1"/"0". */
    fun openWebPage(fragment: Fragment, data: String, callback: WVJBWebView.WVJBResponseCallback<Any>, view: WVJBWebView) {
        val url = try {
            JSONObject(data).optString("url")
        } catch (e: Exception) {
            data
        }
        when {
            url.startsWith("/") -> Router.navigateTo(url)
            checkUrl(url) -> Router.navigate("/module_task/page", mapOf("url" to url))
            else -> {
                callback.onResult("0")
                return
            }
        }
        callback.onResult("1")
    }

    // ---- red-packet rain: a daily calendar event from f to f1 ("HH:mm") ----
    /** The last red-packet request of the page (kept across starts). */
    var redPacketJson: JSONObject = JSONObject(prefs(Kue.context).getString(RED_PACKET, "{}") ?: "{}")
        private set

    fun storeRedPacketData(json: JSONObject) {
        redPacketJson = json
        prefs(Kue.context).edit().putString(RED_PACKET, json.toString()).apply()
    }

    /** Puts the daily rain from [f] to [f1] ("HH:mm") into the calendar, with an alarm; throws on bad times. */
    fun startRedPacketRain(f: String, f1: String) {
        val start = today(f)
        var end = today(f1)
        if (end <= start) end += DAY
        val id = Notifier.addEvent(Kue.context, "超级红包雨，瓜分100万", start, end, "FREQ=DAILY")
            ?: throw IllegalStateException("no calendar")
        Notifier.addReminder(Kue.context, id)
    }

    private fun today(time: String): Long {
        val (hour, minute) = time.split(":").map { it.trim().toInt() }
        require(hour in 0..23 && minute in 0..59) { "bad time $time" }
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    // ---- the dialogs and their state ----
    var lotteryDialog = LotteryDialog()

    /** The game dialog's own model ([ShowGameAdDialogAction]): opens the last game dialog again. */
    val viewModel: WVJBWebViewHelper get() = this

    fun showAdDialog() {
        val last = lastGameDialog ?: return
        if (!gameAdDialog.isAdded) showGameAdDialog(last.fragment, last.coin, last.model, last.view)
    }

    // ---- the ad-strategy page's long link ----
    fun checkUrl(url: String): Boolean = url.startsWith("http://") || url.startsWith("https://")

    fun saveLongUrl(url: String) {
        prefs(Kue.context).edit().putString(LONG_URL, url).apply()
    }

    private class GameDialogArgs(val fragment: Fragment, val coin: GameCoinEntity?, val model: GameViewModel, val view: WVJBWebView)

    companion object {
        const val FILE_CHOOSER = 0x51
        private const val HOUR = 60 * 60 * 1000L
        private const val DAY = 24 * HOUR
        private const val RED_PACKET = "task_red_packet"
        const val LONG_URL = "task_long_url"

        val instance = WVJBWebViewHelper()

        private var gameResult = JSONObject()
        private var jumpResult = JSONObject()
        private var gameAdDialog = TaskAdDialog()
        private var jumpAdDialog = TaskAdDialog()
        private var normalAdDialog = NormalAdDialog()
        private var signInDialog = SignInDialog()
        private var lastGameDialog: GameDialogArgs? = null

        /** The last game round the page reported: {isSuccess, level}. */
        fun getGameResult(): JSONObject = gameResult

        fun setGameResult(result: JSONObject) {
            gameResult = result
        }

        /** The last jump round the page reported: {level, callBack}. */
        fun getJumpResult(): JSONObject = jumpResult

        fun getGameAdDialog(): TaskAdDialog = gameAdDialog
        fun getJumpAdDialog(): TaskAdDialog = jumpAdDialog
        fun getNormalAdDialog(): NormalAdDialog = normalAdDialog
        fun getSignInDialog(): SignInDialog = signInDialog

        /** The game round's dialog: the coins won ([coin], none for a lost round) and the video that doubles them. */
        fun showGameAdDialog(fragment: Fragment, coin: GameCoinEntity?, viewModel: GameViewModel, webView: WVJBWebView) {
            lastGameDialog = GameDialogArgs(fragment, coin, viewModel, webView)
            fragment.view?.let {
                fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY && lastGameDialog?.fragment === fragment) lastGameDialog = null
                })
            }
            gameAdDialog = TaskAdDialog().apply {
                title = fragment.getString(if (coin == null) R.string.task_game_fail else R.string.task_game_title)
                this.coin = coin?.coin
                videoText = fragment.getString(R.string.task_game_video)
                videoSlot = "xx_game_video"
                onVideo = GameAdDialogDismissAction(viewModel, webView)
            }
            show(fragment, gameAdDialog)
        }

        /** The jump round's dialog: its coins and the video that doubles them. */
        fun showJumpAdDialog(fragment: Fragment, coin: GameCoinEntity?, viewModel: GameViewModel, webView: WVJBWebView) {
            jumpAdDialog = TaskAdDialog().apply {
                title = fragment.getString(R.string.task_jump_title)
                this.coin = coin?.coin
                videoText = fragment.getString(R.string.task_game_video)
                videoSlot = "xx_jump_video"
                onVideo = JumpAdDialogCallbackAction(viewModel, webView)
                onNoVideo = JumpAdDialogRefreshAction
            }
            show(fragment, jumpAdDialog)
        }

        private fun show(fragment: Fragment, dialog: TaskAdDialog) {
            if (fragment.isAdded) dialog.show(fragment.childFragmentManager, dialog.javaClass.simpleName)
        }
    }
}
