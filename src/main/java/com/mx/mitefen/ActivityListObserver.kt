/*
 * Turns activity-list updates into a signal: each non-null, non-empty list makes the shared
 * observer post true on the act_list_data bus channel.
 */
package com.mx.mitefen

import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import data.ActivityEntity

class ActivityListObserver : Observer<List<ActivityEntity?>?> {
    override fun onChanged(t: List<ActivityEntity?>?) {
        if (t != null && t.isNotEmpty()) {
            LiveEventBus.get("act_list_data", Boolean::class.java).post(true);
        }
    }

    companion object {
        val instance = ActivityListObserver()
    }
}
