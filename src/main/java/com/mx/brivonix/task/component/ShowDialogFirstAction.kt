/*
 * Sets the reward type on the shared helper's lottery dialog. When the type is 2, it also records
 * a user_action tracking event for extra gold coins.
 */
package com.mx.brivonix.task.component

import com.bravavik.android.tracking.EventTracker
import kotlin.collections.listOf

class ShowDialogFirstAction(private val type: Int) : () -> Unit {
    override fun invoke() {
        WVJBWebViewHelper.instance.lotteryDialog.setRewardType(type)

        if (type == 2)
            EventTracker.track(
                "user_action", listOf(
                    "lottery",
                    "extra_gold_coins",
                    "null", "null"
                )
            )
    }
}
