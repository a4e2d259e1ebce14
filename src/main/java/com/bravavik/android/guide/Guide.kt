package com.bravavik.android.guide

import androidx.core.content.edit
import androidx.fragment.app.Fragment
import com.app.hubert.guide.model.GuidePage
import com.bravavik.android.guidecore.GuideController
import com.bravavik.android.guidelistener.GuideChangeListener
import configs.prefs

/**
 * Builds a first-run guide over [fragment]'s window: `Guide.with(fragment).setLabel(..)
 * .addGuidePage(..).show()`. A guide with a label shows once (the label is remembered in the
 * app's preferences) unless [alwaysShow] is set.
 */
class Guide private constructor(private val fragment: Fragment) {
    private var label = ""
    private var alwaysShow = false
    private var listener: GuideChangeListener? = null
    private val pages = ArrayList<GuidePage>()

    fun setLabel(label: String) = apply { this.label = label }

    fun alwaysShow(alwaysShow: Boolean) = apply { this.alwaysShow = alwaysShow }

    fun setOnGuideChangedListener(listener: GuideChangeListener) = apply { this.listener = listener }

    fun addGuidePage(page: GuidePage) = apply { pages.add(page) }

    /** Shows the guide once the window is laid out; nothing when the fragment has no activity. */
    fun show() {
        val activity = fragment.activity ?: return
        val sp = prefs(activity)
        val key = "guide_shown_$label"
        if (!alwaysShow && label.isNotEmpty() && sp.getBoolean(key, false)) return
        val controller = GuideController(activity, pages.toList(), listener)
        activity.window.decorView.post {
            if (!fragment.isAdded) return@post
            controller.show()
            if (label.isNotEmpty()) sp.edit { putBoolean(key, true) }
        }
    }

    companion object {
        @JvmStatic
        fun with(fragment: Fragment) = Guide(fragment)
    }
}
