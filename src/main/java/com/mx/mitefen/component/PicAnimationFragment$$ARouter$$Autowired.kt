/*
 * Copies the route arguments from the fragment's arguments Bundle into its autowired fields when
 * the routing library calls inject, after first looking up the SerializationService.
 */
package com.mx.mitefen.component

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PicAnimationFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast and each !! throw unless inject gets a PicAnimationFragment whose arguments
        // Bundle is set.
        val substitute = `object` as PicAnimationFragment
        // A missing string key becomes an empty string. Missing int and boolean keys take the
        // Bundle defaults of 0 and false, so categoryId's initial -1 is replaced by 0.
        substitute.picPath = substitute.arguments!!.getString("picPath") ?: ""
        substitute.categoryId = substitute.arguments!!.getInt("categoryId")
        substitute.type = substitute.arguments!!.getInt("type")
        substitute.isCameraEnter = substitute.arguments!!.getBoolean("isCameraEnter")
        substitute.isCamera = substitute.arguments!!.getString("isCamera") ?: ""
        substitute.unLockVideo = substitute.arguments!!.getBoolean("unLockVideo")
    }
}
