/*
 * Shows two fixed promotional notices through Notifier using the router's current context.
 */
package com.mx.brivonix.task.component

import com.bravavik.android.report.Notifier
import com.bravavik.android.router.Router

internal fun showCalendarTips() {
    Notifier.show(Router.context,"【星星壁纸相机】手指点一点，奖励轻松得，勤签到快提现",8)
    Notifier.show(Router.context,"【星星壁纸相机】幸运大转盘，看图猜答案，动手动脑赢金币",15)
}
