package com.bravavik.android.utils

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.lifecycle.MutableLiveData

/** Dialog helpers: a plain dialog around a view, and the permission-result signal. */
class DialogUtils private constructor() {

    /** Counts permission results (request code 5) for the dialogs that wait on them. */
    val permissionResults = MutableLiveData<Int>()

    fun onPermissionResult() {
        permissionResults.value = (permissionResults.value ?: 0) + 1
    }

    companion object {
        val instance: DialogUtils by lazy { DialogUtils() }

        /** Shows [content] in a dialog over [activity]; null without an activity. */
        fun createDialog(activity: Activity?, content: View): Dialog? {
            if (activity == null || activity.isFinishing) return null
            return Dialog(activity).apply {
                setContentView(content)
                show()
            }
        }

        // ---- message dialog (permission explanations) ----
        private var messageDialog: Dialog? = null

        /** Shows [message] over [activity] (e.g. why a permission is asked) until [dismiss]. */
        fun show(activity: Activity?, message: String) {
            dismiss()
            if (activity == null || activity.isFinishing) return
            val text = android.widget.TextView(activity).apply {
                this.text = message
                val pad = (16 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
            }
            messageDialog = createDialog(activity, text)
        }

        /** Closes the dialog of [show], if it is open. */
        fun dismiss() {
            messageDialog?.dismiss()
            messageDialog = null
        }
    }
}
