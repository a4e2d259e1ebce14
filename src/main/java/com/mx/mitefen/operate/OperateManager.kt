/*
 * Fetches the pop configuration from "/pop/configs" and announces the outcome to fragments through
 * a LiveEventBus channel named after this object. On success, a positive uid is stored in
 * Constants, the picture is pre-downloaded into Glide's cache, and the event built by
 * PopRepository is posted. On failure, false is posted instead. Each fragment registered through
 * observeConfigChanges gets a ConfigObserver, which reads the stored config for Constants.uid and
 * hands it to OperateStrategy.start.
 */
package com.mx.mitefen.operate

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.repository.PopRepository
import com.bravavik.android.checker.Checker
import com.bravavik.android.log.LoggerFactory
import com.mx.mitefen.data.OperateConfig
import com.mx.mitefen.operate.strategy.OperateStrategy
import com.zm.common.BaseApplication
import com.zm.common.Kue
import configs.Constants
import configs.kueRequest
import configs.parseKueResponse
import java.util.concurrent.TimeUnit

object OperateManager {

    class ConfigObserver(
        private val fragment: Fragment,
        private val checker: Checker
    ) : Observer<Boolean> {
        override fun onChanged(update: Boolean?) {
            val uid = Constants.uid
            val config =
                PopRepository.getConfig(uid, fragment.activity ?: BaseApplication.app) ?: return
            LoggerFactory.tag("OperateManager").d("update : $update")
            OperateStrategy.start(config, fragment, checker, update!!)
        }
    }

    fun loadConfig() {
        kueRequest(Kue.kue).enqueue {
            url = "/pop/configs"
            success = {
                val result = it.parseKueResponse(OperateConfig::class.java)
                if (result.uid > 0) Constants.uid = result.uid
                // Download the picture into Glide's cache; failures are ignored.
                try {
                    // The blocking get waits at most 10 seconds, so the event below is posted only
                    // after the picture is cached or the wait has failed.
                    Glide.with(BaseApplication.app)
                        .downloadOnly()
                        .load(result.pic)
                        .submit()
                        .get(10, TimeUnit.SECONDS)
                } catch (ignored: Throwable) {
                }
                LiveEventBus
                    .get(OperateManager::class.java.simpleName, Boolean::class.java)
                    .postOrderly(
                        PopRepository.buildEvent(
                            Constants.uid,
                            result,
                            BaseApplication.app
                        )
                    )
            }
            // Posting false still wakes observers, so strategies run with update set to false.
            fail = {
                LiveEventBus
                    .get(OperateManager::class.java.simpleName, Boolean::class.java)
                    .postOrderly(
                        false
                    )
            }
        }
    }

    /**
     * The observer is bound to the fragment's lifecycle, so its updates follow that fragment.
     */
    fun observeConfigChanges(fragment: Fragment, checker: Checker) {
        LiveEventBus
            .get(OperateManager::class.java.simpleName, Boolean::class.java)
            .observe(fragment, ConfigObserver(fragment, checker))
    }
}
