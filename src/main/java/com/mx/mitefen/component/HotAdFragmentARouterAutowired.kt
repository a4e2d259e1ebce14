/*
 * Copies the route arguments of a HotAdFragment from its arguments bundle into its Autowired
 * fields, using the keys sortId, isvip, showurl and lockType.
 */
package com.mx.mitefen.component

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `HotAdFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance()
            .navigation(SerializationService::class.java)
        val target = `object` as HotAdFragment
        // Bundle.getInt returns 0 for a missing key, which replaces the field's -1 default.
        target.sortId = target.arguments!!.getInt("sortId")
        target.isVip = target.arguments!!.getBoolean("isvip")
        // A missing string keeps the field's current value.
        target.showUrl = target.arguments!!.getString("showurl") ?: target.showUrl
        target.lockType = target.arguments!!.getInt("lockType")
    }
}
