/*
 * Shows a full-screen promotional popup whose image, tap behaviour and tracking keys come from
 * public fields that the caller sets before show. Showing it starts a ring through RingUtils, and
 * both dismiss paths stop that ring and reset type and count. A tap on the root view picks one of
 * four paths by action: post a module index on the event bus, request a coin reward and then queue
 * an ad dialog, open the url in another app, or route inside the app. Every path records a click
 * event and ends by dismissing the popup. Callers observe showing and dismissal through
 * showListener and dismissListener.
 */
package com.mx.mitefen.operate

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.util.DialogManager
import com.bravavik.android.util.DialogQueue
import com.bravavik.android.log.LoggerFactory
import com.bravavik.android.router.Router
import com.bravavik.android.tracking.EventTracker
import com.mx.mitefen.R
import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import component.NormalAdDialog
import configs.getKueResponseCode
import configs.getKueResponseMessage
import configs.kueRequest
import datareport.BigDataReportHelp
import service.OnBottomNavigationSelected
import utils.RingUtils

class OperateDialog : DialogFragment(),
    DialogInterface.OnShowListener {

    /**
     * Called from onDismiss after this dialog has reset its own fields, so the callback sees type
     * and count already at zero.
     */
    var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Receives the dialog's show event, because onCreateDialog registers this fragment as the
     * dialog's show listener and onShow forwards to it.
     */
    var showListener: DialogInterface.OnShowListener? = null

    /**
     * count and type are copied into the NormalAdDialog on a successful reward request, and both
     * dismiss paths reset them to 0. action selects the tap behaviour: 0, 1 and 2 have their own
     * branches, and any other value routes inside the app.
     */
    var count = 0
    var type = 0
    var action = 0

    /**
     * Clears the fields before calling super, so any listener reached during dismissal already
     * sees the reset values. It also stops the ring started in show.
     */
    override fun dismissAllowingStateLoss() {
        title = ""
        type = 0
        count = 0
        super.dismissAllowingStateLoss()
        LoggerFactory.tag(tag).d("dismissAllowingStateLoss")
        RingUtils.stopRing()
    }

    private val tag = "OperateDialog"

    var title = ""
    var adPosition = ""
    var imageUrl = ""
    var actionUrl = ""
    /**
     * Appended to the tracking keys, so for popId "12" the events are campaign_pop_show_12,
     * campaign_pop_close_12 and campaign_pop_click_12. It is also the pop_id sent with the reward
     * request.
     */
    var popId: String = ""

    /**
     * Used to move the reward-request success work onto the main thread before it touches views or
     * fragments, whatever thread the callback runs on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LoggerFactory.tag(tag).d("onActivityCreated")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        LoggerFactory.tag(tag).d("onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoggerFactory.tag(tag).d("onCreate")
        // setStyle has to run in onCreate, before onCreateDialog builds the dialog, for the
        // no-background theme to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog?.window?.decorView?.let {
            it.systemUiVisibility = (it.systemUiVisibility
                    // Hide the nav bar and remain hidden
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // Hide status bar and don't resize content to compensate
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also {
            // Registering this fragment routes the dialog's show event through onShow to
            // showListener.
            it.setOnShowListener(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        LoggerFactory.tag(tag).d("onCreateView")
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog?.window?.decorView?.let {
            it.systemUiVisibility = (it.systemUiVisibility
                    // Hide the nav bar and remain hidden
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // Hide status bar and don't resize content to compensate
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    )
        }
        // The show event is recorded each time the view is inflated, so a recreated view reports
        // the popup as shown again.
        return inflater.inflate(R.layout.dialog_operate, container, false).also {
            EventTracker.track("user_action", listOf("campaign_pop", "campaign_pop_show_$popId", "null","null"))
            BigDataReportHelp.reportKingEvent("s", popId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LoggerFactory.tag(tag).d("onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LoggerFactory.tag(tag).d("onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        LoggerFactory.tag(tag).d("onDetach")
    }

    /**
     * This runs for every dismissal, including back-press or cancel, which do not pass through
     * dismissAllowingStateLoss. That is why it repeats the reset and stopRing before notifying
     * dismissListener.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        title = ""
        type = 0
        count = 0
        RingUtils.stopRing()
        dismissListener?.onDismiss(dialog)
    }

    override fun onPause() {
        super.onPause()
        LoggerFactory.tag(tag).d("onPause")
    }

    override fun onResume() {
        super.onResume()
        LoggerFactory.tag(tag).d("onResume")
    }

    override fun onShow(dialog: DialogInterface?) {
        showListener?.onShow(dialog)
    }

    override fun onStart() {
        super.onStart()
        LoggerFactory.tag(tag).d("onStart")
        // By onStart the dialog and its window exist, so this reapplies the full-screen size and
        // immersive flags every time the fragment starts, for example after returning from another
        // app.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog?.window?.decorView?.let {
            it.systemUiVisibility = (it.systemUiVisibility
                    // Hide the nav bar and remain hidden
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // Hide status bar and don't resize content to compensate
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    )
        }
    }

    override fun onStop() {
        super.onStop()
        LoggerFactory.tag(tag).d("onStop")
    }

    /**
     * 0 hides the close button; any other value shows it. It is read only in onViewCreated, so it
     * must be set before the view is created.
     */
    var closeMode: Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerFactory.tag(tag).d("onViewCreated")
        val close = requireView().findViewById<ImageView>(R.id.operate_close)
        close.visibility = if (closeMode == 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
        close.setOnClickListener {
            EventTracker.track("user_action", listOf("campaign_pop", "campaign_pop_close_$popId", "null","null"))
            dismissAllowingStateLoss()
        }
        // Glide binds the load to this fragment's lifecycle, so the request is dropped when the
        // fragment is destroyed.
        Glide.with(this).load(imageUrl).into(requireView().findViewById<ImageView>(R.id.operate_dialog_image))
        view?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                    // Keeps a reference to this anonymous listener so the reward branch can
                    // reinstall it after a failure. The next line removes it, which blocks repeat
                    // taps while a path is running.
                    val listener: View.OnClickListener = this
                    v?.setOnClickListener (null)
                    when (action) {
                        // Notify the module selected by the last character of the url
                        0 -> {
                            // The module index is the last character of actionUrl read as an
                            // integer, so an actionUrl ending in "3" posts 3 to
                            // yun_kong_module_click.
                            LiveEventBus
                                .get("yun_kong_module_click", Int::class.java)
                                .post(actionUrl.substring(actionUrl.length - 1, actionUrl.length).toInt())
                            dismissAllowingStateLoss()
                        }
                        // Request the reward, then show the ad dialog
                        1 -> {
                            ToastUtils.show("网络加载中，请稍后")
                            // A response code other than 0 means the reward was refused, and the
                            // server's message is shown instead. Code 0 means success and leads to
                            // the ad dialog.
                            kueRequest(Kue.kue).enqueue {
                                url = "/pop/send_coin"
                                data = mapOf("pop_id" to popId)
                                this.success = {
                                    if (it.getKueResponseCode() != 0) {
                                        mainHandler.post {
                                            // The tap listener is restored before the dialog is
                                            // dismissed, matching the removal made when the tap
                                            // began.
                                            v?.setOnClickListener(listener)
                                            val message = it.getKueResponseMessage()
                                            ToastUtils.show(message ?: "未知的错误原因，请稍后重试")
                                            dismissAllowingStateLoss()
                                        }
                                    } else {
                                        mainHandler.post {
                                            // The ad dialog inherits count, type and adPosition
                                            // from this popup and is made non-cancelable. It is
                                            // queued on the "main" dialog queue rather than shown
                                            // directly.
                                            val adDialog = NormalAdDialog
                                                .newInstance()
                                                .apply {
                                                    count = this@OperateDialog.count
                                                    type = this@OperateDialog.type
                                                    adPosition = this@OperateDialog.adPosition
                                                    source = "kpop"
                                                    setCancelable(false)
                                                }
                                            // When fragmentManager is null, no ad dialog is
                                            // queued, but the popup is still dismissed on the next
                                            // step.
                                            fragmentManager?.let { mgr ->
                                                DialogManager.queueOf("main").enqueue(
                                                    DialogQueue.Item(
                                                        adDialog,
                                                        "NormalAdDialog",
                                                        mgr,
                                                        1
                                                    )
                                                )
                                            }
                                            dismissAllowingStateLoss()
                                        }
                                    }
                                }
                                // A transport failure shows a network toast, restores the tap
                                // listener and dismisses. Unlike the success branch, this work is
                                // not posted through mainHandler.
                                this.fail = {
                                    ToastUtils.show("网络请求错误，请稍后重试")
                                    v?.setOnClickListener(listener)
                                    dismissAllowingStateLoss()
                                }
                            }

                        }
                        // Open the url in an external app
                        2 -> {
                            try {
                                // If Router.getContext() returns null, no activity is started and
                                // no toast is shown, but the popup is still dismissed. An
                                // exception from starting the activity is caught and reported as
                                // an illegal url.
                                Intent(Intent.ACTION_VIEW).apply {
                                    data = Uri.parse(actionUrl)
                                    Router.getContext()?.startActivity(this)
                                }
                            } catch (e: Exception) {
                                ToastUtils.show("非法的url：$actionUrl")
                            }
                            dismissAllowingStateLoss()
                        }
                        // Route inside the app
                        else -> {
                            // "/mitefen/main" and "/module_task/active" are selected through the
                            // bottom-navigation service. "/module_mine/index" does nothing, and
                            // any other path goes to Router.navigate.
                            val service = Router.getService("/main/service") as OnBottomNavigationSelected
                            when (actionUrl) {
                                "/mitefen/main" -> {
                                    service.getFragmentByPath("/mitefen/main")
                                }
                                "/module_task/active" -> {
                                    service.getFragmentByPath("/module_task/active")
                                }
                                "/module_mine/index" -> {
                                    // no navigation for this route
                                }
                                else -> {
                                    Router.navigate(actionUrl)
                                }
                            }
                            dismissAllowingStateLoss()
                        }
                    }
                    // This runs right after the when, so for action 1 the click is recorded as
                    // soon as enqueue returns, without waiting for the reward response.
                    EventTracker.track("user_action", listOf("campaign_pop", "campaign_pop_click_$popId", "null","null"))
                    BigDataReportHelp.reportKingEvent("c", popId)
            }

        })
    }

    /**
     * super.show throws IllegalStateException when the manager's state is already saved. The
     * fallback adds the fragment with commitAllowingStateLoss, so the popup still appears in that
     * case.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (ex: IllegalStateException) {
            LoggerFactory.tag(this.tag).e(ex)
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
        // Runs on both paths, so every show is paired with the stopRing in
        // dismissAllowingStateLoss or onDismiss.
        RingUtils.startOperate()
        LoggerFactory.tag(this.tag).d("show")
    }

    companion object {
        /**
         * Creates the popup with every field at its default. The caller sets action, actionUrl,
         * imageUrl, popId and the other fields on the instance before calling show.
         */
        fun newInstance(): OperateDialog = OperateDialog()
    }
}
