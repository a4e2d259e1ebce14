package com.bravavik.android.gd

import androidx.core.content.edit
import com.zm.common.Kue
import configs.prefs

/** Whether the user is a member (VIP), kept in the app's preferences. */
class a_2 {
    companion object a {
        fun b(member: Boolean) = prefs(Kue.context).edit { putBoolean("is_member", member) }
    }
}
