/*
 * Serves as a base for strategies that show a single OperateDialog through the shared "main"
 * DialogQueue, while running coroutines on the main thread. A subclass implements prepare, may
 * wait with awaitForShow, then calls doShow to fill the dialog from an OperateConfig and enqueue
 * it. The dismiss and show callbacks reach the dialog through the two adapters. Because the dialog
 * instance is created once per strategy, each doShow reconfigures the same dialog. stop cancels
 * all coroutines, sets stopped and removes the dialog if it is attached.
 */
package com.mx.mitefen.operate.strategy

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import com.bravavik.android.checker.FragmentChecker
import com.bravavik.android.operate.Strategy
import com.bravavik.android.util.DialogManager
import com.bravavik.android.util.DialogQueue
import com.mx.mitefen.data.OperateConfig
import com.mx.mitefen.operate.OperateDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.CoroutineContext

abstract class AbstractStrategy : Strategy, CoroutineScope {

    /**
     * Forwards only dismiss; the show lambda it holds is never called.
     */
    class DismissAdapter(
        private val dismiss: () -> Unit,
        private val show: () -> Unit
    ) :
        DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {
            this.dismiss()
        }
    }

    class ShowAdapter(private val dismiss: () -> Unit, private val show: () -> Unit) :
        DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface) {
            this.show()
        }
    }

    private val dialog = OperateDialog.newInstance()
    /**
     * With a SupervisorJob, one failing child does not cancel its siblings, while cancel in stop
     * ends them all.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main
    var stopped = false
    abstract fun prepare()

    /** Polls [method] every [time] ms until it returns true or the scope is no longer active. */
    suspend fun awaitForShow(time: Long = 1_000L, method: () -> Boolean = { false }) {
        // With time 1000 and a method that first returns true on its third call, the loop returns
        // after about three seconds. The default method never returns true, so it loops until the
        // scope is cancelled.
        while (isActive) {
            delay(time)
            if (method.invoke()) {
                break
            }
        }
    }

    fun doShow(
        fragment: Fragment,
        config: OperateConfig,
        dismiss: () -> Unit = {},
        show: () -> Unit = {}
    ) {
        val queue = DialogManager.queueOf("main")
        dialog.count = config.coin
        dialog.adPosition = config.ad_pos
        dialog.actionUrl = config.url
        dialog.action = config.pop_type
        dialog.type = config.pop_style
        dialog.popId = "${config.pop_id}"
        dialog.closeMode = config.close_btn ?: 0
        // A null close_btn becomes 0, and only closeMode 1 makes the dialog cancelable.
        dialog.isCancelable = dialog.closeMode == 1
        dialog.imageUrl = config.pic
        dialog.dismissListener = DismissAdapter(dismiss, show)
        dialog.showListener = ShowAdapter(dismiss, show)
        // The item uses the fragment's childFragmentManager, so the dialog is shown within that
        // fragment.
        queue.enqueue(
            DialogQueue.Item(
                dialog,
                "OperateDialog",
                fragment.childFragmentManager,
                100,
                FragmentChecker(fragment)
            )
        )
    }

    override fun stop() {
        // Cancelling first ends any pending awaitForShow loop before the dialog is removed.
        cancel();stopped = true
        if (dialog.isAdded) {
            dialog.fragmentManager?.beginTransaction()?.apply {
                remove(dialog)
                // This commit is allowed even after the fragment manager has saved its state.
                commitAllowingStateLoss()
            }
        }
    }
}
