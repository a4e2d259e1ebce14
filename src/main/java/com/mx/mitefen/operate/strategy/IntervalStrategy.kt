/*
 * Shows an operation popup on a repeating schedule: start() makes a first attempt after one
 * second, and next() queues each later attempt after popup_interval minutes. doStart() counts
 * earlier recorded showings and goes on only while that count is below popup_frequency, then waits
 * until the checker passes. doShow gets two callbacks, one calling next() and one recording the
 * showing, so once the count reaches the limit no round is queued.
 */
package com.mx.mitefen.operate.strategy

import androidx.fragment.app.Fragment
import com.bravavik.android.checker.Checker
import com.bravavik.android.log.LoggerFactory
import com.bravavik.android.popup.PopupHelper
import com.mx.mitefen.data.OperateConfig
import com.zm.common.BaseApplication
import configs.Constants
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class IntervalStrategy(
    config: OperateConfig,
    private var fragment: Fragment,
    private val checker: Checker,
) : AbstractStrategy() {
    private val config = config

    override fun setFragment(fragment: Fragment) {
        this.fragment = fragment
    }

    override fun prepare() {}

    override fun next() {
        launch {
            // popup_interval is given in minutes
            delay(config.popup_interval*1000L*60)
            doStart()
        }
    }

    override fun start() {
        launch {
            delay(1000L)
            doStart()
        }
    }

    suspend fun doStart() {
        // Falls back to the application context when the fragment has no activity.
        val count = PopupHelper.instance.count(Constants.operatePopupId(), fragment.activity ?: BaseApplication.app)
        LoggerFactory.tag("OperateManager").d("$this : show")
        if (stopped) {
            return
        }
        if(count < config.popup_frequency) {
            // true ends the waiting, false keeps waiting
            awaitForShow {
                if (stopped) {
                    return@awaitForShow true
                }
                if(checker.check() && isActive) {
                    doShow(fragment, config, {
                        next()
                    }, {
                        PopupHelper.instance.record(Constants.operatePopupId(), fragment.activity ?: BaseApplication.app)
                    })
                    true
                } else {
                    false
                }
            }

        }
    }
}
