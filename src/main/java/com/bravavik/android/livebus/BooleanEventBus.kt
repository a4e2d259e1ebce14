/*
 * Posts and observes Boolean values on a single LiveEventBus channel keyed by this object's simple
 * class name; observers follow the owner's lifecycle.
 */
package com.bravavik.android.livebus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus

object BooleanEventBus {
    fun observe3(owner: LifecycleOwner, observer: Observer<Boolean>) {
        LiveEventBus.get(BooleanEventBus::class.java.simpleName, Boolean::class.java)
            .observe(owner, observer)
    }

    fun post3(value: Boolean) {
        LiveEventBus.get(BooleanEventBus::class.java.simpleName, Boolean::class.java)
            .post(value)
    }
}
