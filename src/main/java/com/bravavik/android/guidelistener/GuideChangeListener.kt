package com.bravavik.android.guidelistener

import com.bravavik.android.guidecore.GuideController

/**
 * Hears a guide: [onShowed] when its first page is on screen; [onRemoved] when a page's overlay
 * leaves the screen and once more when the whole guide has ended (so a one-page guide reports
 * two removals).
 */
interface GuideChangeListener {
    fun onShowed(controller: GuideController?)
    fun onRemoved(controller: GuideController?)
}
