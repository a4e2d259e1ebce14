package com.mx.brivonix.task.component

import com.bravavik.android.cd.d
import com.bravavik.android.ic.b

internal fun showCalendarTips() {
    d.i.f(b.h.context,"【星星壁纸相机】手指点一点，奖励轻松得，勤签到快提现",8)
    d.i.f(b.h.context,"【星星壁纸相机】幸运大转盘，看图猜答案，动手动脑赢金币",15)
}
