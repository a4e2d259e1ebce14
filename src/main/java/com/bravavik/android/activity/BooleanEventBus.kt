/*
 * Sends and receives Boolean values over a LiveEventBus channel keyed by this object's simple
 * class name; observe2 ties delivery to the given lifecycle owner, and post2 publishes to that
 * same channel.
 */
package com.bravavik.android.activity

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.jeremyliao.liveeventbus.LiveEventBus

object BooleanEventBus{
    fun observe2(lifecycleOwner:LifecycleOwner,observer: Observer<Boolean>){
        LiveEventBus.get<Boolean>(javaClass.simpleName, Boolean::class.java).observe(lifecycleOwner,observer)
    }
    fun post2(value : Boolean){
        LiveEventBus.get<Boolean>(javaClass.simpleName, Boolean::class.java).post(value)
    }
}
