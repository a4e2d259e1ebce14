package com.bravavik.android.xc

import java.util.Calendar

/** Today as a day number (yyyyMMdd), the "active day" of the day-alive report. */
class f {
    companion object f_3 {
        fun b(): Int {
            val now = Calendar.getInstance()
            return now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH)
        }
    }
}
