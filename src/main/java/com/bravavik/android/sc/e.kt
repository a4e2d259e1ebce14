package com.bravavik.android.sc

import android.view.View
import com.bravavik.android.vc.b
import com.mx.drarono.R

/**
 * The privacy dialog's setup, given by the launcher screen: its link handler ([b]), whether the
 * screen's own view is used ([c]) and that view ([d]), whose two links are bound here.
 */
class e private constructor() {
    var links: b? = null
        private set
    var useCustomView = false
        private set
    var view: View? = null
        private set

    fun b(listener: b) {
        links = listener
    }

    fun c(custom: Boolean) {
        useCustomView = custom
    }

    fun d(root: View?) {
        view = root
        root?.findViewById<View>(R.id.tv_user_agreement)?.setOnClickListener { links?.d() }
        root?.findViewById<View>(R.id.tv_privacy_policy)?.setOnClickListener { links?.e() }
    }

    companion object {
        @JvmField
        val a = e()
    }
}
