/*
 * Copies the route arguments picPath, type and sortId from a CutoutFragment's arguments bundle
 * into its fields, and needs that bundle to be non-null.
 */
package com.mx.mitefen.component

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `CutoutFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    public override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: CutoutFragment = target as CutoutFragment
        substitute.picPath = substitute.getArguments()!!.getString("picPath")
        // Bundle.getInt returns 0 for an absent key, so a missing sortId becomes 0 rather than the
        // field's initial -1.
        substitute.type = substitute.getArguments()!!.getInt("type")
        substitute.sortId = substitute.getArguments()!!.getInt("sortId")
    }
}
