/*
 * Keeps a screen's pending dialogs sorted by priority and shows at most one at a time. enqueue
 * adds items, dispatch opens the gate, and showNext shows the first waiting item whose checker
 * passes. A fragment-lifecycle callback on that dialog's destruction frees the slot and chains to
 * the next item. clear closes the gate again, so nothing shows until dispatch is called again.
 */
package com.bravavik.android.util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bravavik.android.checker.Checker

/**
 * Dialogs of one screen, shown one at a time, highest priority first: the next one shows when the
 * one before is dismissed. Nothing shows before [dispatch].
 */
class DialogQueue {
    class Item(val dialog: DialogFragment, val tag: String, val fragmentManager: FragmentManager, val priority: Int) {
        // with a checker (operate pop-ups): the item waits while the checker fails
        var checker: Checker? = null

        constructor(dialog: DialogFragment, tag: String, fragmentManager: FragmentManager, priority: Int, checker: Checker?) :
            this(dialog, tag, fragmentManager, priority) {
            this.checker = checker
        }
    }

    private val waiting = ArrayList<Item>()
    private var showing: Item? = null
    private var dispatched = false

    fun enqueue(item: Item) {
        // A tag that is already waiting or showing is dropped, so one dialog is never queued
        // twice.
        if (waiting.any { it.tag == item.tag } || showing?.tag == item.tag) return
        waiting.add(item)
        // The sort is stable, so equal priorities keep their enqueue order: priorities 1, 5, 5 end
        // up as the first 5, then the second 5, then 1.
        waiting.sortByDescending { it.priority }
        if (dispatched) showNext()
    }

    fun dispatch() {
        dispatched = true
        showNext()
    }

    fun pending(): List<Item> = waiting.toList()

    private fun showNext() {
        if (showing != null) return
        waiting.removeAll { it.fragmentManager.isDestroyed }
        // A null checker counts as passing. A failing item stays queued and is skipped, so a
        // lower-priority item can show first.
        val next = waiting.firstOrNull { it.checker?.check() != false } ?: return
        // Showing after the state is saved would commit too late, so the item stays queued until
        // the next enqueue, dispatch or dismissal.
        if (next.fragmentManager.isStateSaved) return
        waiting.remove(next)
        showing = next
        next.fragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: androidx.fragment.app.Fragment) {
                if (f === next.dialog) {
                    // The callback removes itself before freeing the slot, so it runs once for
                    // this dialog.
                    fm.unregisterFragmentLifecycleCallbacks(this)
                    showing = null
                    showNext()
                }
            }
        }, false)
        next.dialog.show(next.fragmentManager, next.tag)
    }

    fun clear() {
        waiting.clear()
        showing = null
        dispatched = false
    }
}
