/*
 * Holds at most one popup strategy and picks its type from popup_time_type: 1 gives
 * IntervalStrategy, 2 gives PeriodStrategy, and any other value gives EmptyStrategy. start()
 * builds and starts a strategy only when none exists, or when update is true, in which case the
 * old one is stopped first. A lifecycle observer stops and clears the strategy when the fragment
 * is destroyed, so the next start() builds a fresh one.
 */
package com.mx.mitefen.operate.strategy

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.bravavik.android.operate.EmptyStrategy
import com.bravavik.android.operate.Strategy
import com.bravavik.android.log.LoggerFactory
import com.bravavik.android.checker.Checker
import com.mx.mitefen.data.OperateConfig

object OperateStrategy {
    private var strategy: Strategy? = null

    private val observer: LifecycleObserver = object: LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(source: LifecycleOwner?) {
            LoggerFactory.tag("OperateManager").d("strategy stop : $strategy")
            strategy?.stop()
            strategy = null
        }
    }
    fun start(config: OperateConfig, fragment: Fragment, checker: Checker, update: Boolean) {
        LoggerFactory.tag("OperateManager").d("strategy : ${strategy}")
        LoggerFactory.tag("OperateManager").d("thread : ${Thread.currentThread()}")
        // A local copy lets the compiler smart-cast the mutable property after the null check.
        val st = strategy
        if (st == null) {
            val newSt = when(config.popup_time_type) {
                1 -> IntervalStrategy(config, fragment, checker)
                2 -> PeriodStrategy(config, fragment, checker)
                else -> EmptyStrategy()
            }
            newSt.start()
            strategy = newSt
        } else if(update) {
            st.stop()
            strategy = null
            val newSt = when(config.popup_time_type) {
                1 -> IntervalStrategy(config, fragment, checker)
                2 -> PeriodStrategy(config, fragment, checker)
                else -> EmptyStrategy()
            }
            newSt.start()
            strategy = newSt
        }
        LoggerFactory.tag("OperateManager").d("strategy after : ${strategy}")
        // Removing before adding keeps the observer registered only once, even when start() runs
        // repeatedly on the same fragment.
        fragment.lifecycle.removeObserver(observer)
        fragment.lifecycle.addObserver(observer)
    }
}
