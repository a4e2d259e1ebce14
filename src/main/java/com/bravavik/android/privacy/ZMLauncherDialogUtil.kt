package com.bravavik.android.privacy

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import com.bravavik.android.sc.e
import com.mx.drarono.R
import com.zm.sdk.launcher.events.EventCenter
import com.zm.sdk.launcher.utils.LauncherSP

/**
 * The privacy dialog of the first start, with the view the launcher screen set up ([e.a]).
 * Agree: remembered, and the launch goes on. Decline: the app closes without going on.
 */
class ZMLauncherDialogUtil {

    fun showPrivacyDialog(activity: Activity) {
        val content: View = e.a.view?.takeIf { e.a.useCustomView }
            ?: activity.layoutInflater.inflate(R.layout.dialog_user_agreement_new, null)
        (content.parent as? ViewGroup)?.removeView(content)
        val shown = Dialog(activity)
        shown.setCancelable(false)
        shown.setContentView(content)
        content.findViewById<View>(R.id.tv_agree).setOnClickListener {
            LauncherSP.isAgreePrivacy = true
            shown.dismiss()
            dialog = null
            EventCenter.complete()
            callback?.onResult()
        }
        content.findViewById<View>(R.id.tv_not_agree).setOnClickListener {
            shown.dismiss()
            dialog = null
            activity.finish()
        }
        dialog = shown
        shown.show()
    }

    /** Told when the user agreed. */
    interface ResultCallback {
        fun onResult()
    }

    companion object {
        private var dialog: Dialog? = null
        var callback: ResultCallback? = null

        @JvmStatic
        fun isShowing(): Boolean = dialog?.isShowing == true

        @JvmStatic
        fun getResultCallback(): ResultCallback? = callback
    }
}
