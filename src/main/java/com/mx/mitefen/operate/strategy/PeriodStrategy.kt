/*
 * Runs a coroutine loop that checks the clock once per second and shows the popup while the
 * current minute falls inside a configured time period. Each tick merges the configured periods
 * with the locally stored ones, sorts them by start and picks the first one that covers the
 * current minute. Inside awaitForShow, it checks the minute and the checker again before calling
 * doShow. After a show, PopupHelper.showPeriod is called with that period. The loop ends when the
 * strategy is stopped, the coroutine is cancelled or no periods remain.
 */
package com.mx.mitefen.operate.strategy

import androidx.fragment.app.Fragment
import com.bravavik.android.popup.PopupHelper
import com.bravavik.android.checker.Checker
import com.bravavik.android.log.LoggerFactory
import com.mx.mitefen.data.OperateConfig
import com.mx.mitefen.data.OperateConfigPeriod
import com.zm.common.BaseApplication
import configs.Constants
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PeriodStrategy(private val config: OperateConfig, private var fragment: Fragment, private val checker: Checker) :
    AbstractStrategy() {
    /**
     * Only hour and minute of the parsed value are used, so seconds in start and end are ignored.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    override fun setFragment(fragment: Fragment) {
        this.fragment = fragment
    }

    override fun prepare() {
        // do nothing
    }

    // 合并配置与本地记录的时间段, 去掉start+end重复出现的, 按开始时间排序
    private fun collectUniquePeriods(periods: List<OperateConfigPeriod>): List<OperateConfigPeriod> {
        // Uses the application context when the fragment has no activity, and treats a null stored
        // list as empty.
        val localPeriods =
            PopupHelper.getPeriods(Constants.getPeriodStoreKey(), fragment.activity ?: BaseApplication.app) ?: listOf()

        val timeCalendar = Calendar.getInstance()
        val allPeriods = (periods + localPeriods)

        return allPeriods
            .groupBy { period -> "${period.start}${period.end}" }
            .filter { it.value.size == 1 }
            .flatMap {
                it.value
            }
            .sortedBy {
                // 按照开始时间从小到大排序
                timeCalendar.time = timeFormat.parse(it.start)
                // Sort key is minutes since midnight, e.g. 09:30:00 gives 570.
                timeCalendar.get(Calendar.HOUR_OF_DAY) * 60L + timeCalendar.get(Calendar.MINUTE)
            }
    }

    // period中是否包含某个有效时间
    private fun containsMinute(minute: Int, target: OperateConfigPeriod): Boolean {
        val timeCalendar = Calendar.getInstance()
        timeCalendar.time = timeFormat.parse(target.start)

        val startMinute = timeCalendar.get(Calendar.HOUR_OF_DAY) * 60 +
                timeCalendar.get(Calendar.MINUTE)

        timeCalendar.time = timeFormat.parse(target.end)
        val endMinute = timeCalendar.get(Calendar.HOUR_OF_DAY) * 60 +
                timeCalendar.get(Calendar.MINUTE)
        // Both ends are inclusive, so 09:00:00-10:00:00 covers minutes 540 through 600. A period
        // whose end is earlier than its start matches no minute.
        return startMinute <= minute && endMinute >= minute
    }

    override fun start() {
        // Without any configured periods, the strategy stops at once and no coroutine is launched.
        val periods = config.popup_period ?: run {
            stop()
            return
        }
        launch {
            while (isActive) {
                if (stopped) {
                    break
                }

                // The wait comes before the first check, so the first evaluation happens one
                // second after start.
                delay(1000)
                if (!isActive) {
                    break
                }
                LoggerFactory.tag("OperateManager").d("strategy start : ${this@PeriodStrategy}")
                val startCalendar = Calendar.getInstance()
                val startMinute = startCalendar.get(Calendar.HOUR_OF_DAY) * 60 +
                        startCalendar.get(Calendar.MINUTE)
                // The periods are rebuilt on every tick, so changes in local storage take effect
                // on the next pass.
                val filterPeriods = collectUniquePeriods(periods)
                if (filterPeriods.isEmpty()) {
                    // 没有有效的period时间
                    stop()
                    break
                }
                filterPeriods
                    .firstOrNull { containsMinute(startMinute, it) }?.let { currentPeriod ->
                        awaitForShow {
                            if (stopped) {
                                return@awaitForShow true
                            }
                            LoggerFactory.tag("OperateManager").d("${this@PeriodStrategy} show : $isActive")
                            // 确保在period时间段内可以弹出
                            val calendar = startCalendar
                            // Refreshes the reused calendar, because this block can run later than
                            // the tick that chose currentPeriod.
                            calendar.time = Date()
                            val minute =
                                calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
                            if (containsMinute(minute, currentPeriod)) {
                                if (checker.check() && isActive) {
                                    doShow(fragment, config) {
                                        PopupHelper.showPeriod(
                                            Constants.getPeriodStoreKey(),
                                            currentPeriod,
                                            fragment.activity ?: BaseApplication.app
                                        )
                                    }
                                    return@awaitForShow true
                                }
                                return@awaitForShow false
                            } else {
                                return@awaitForShow true
                            }
                        }
                    }
            }
        }
    }
}
