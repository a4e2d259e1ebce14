/*
 * Reads the videoUrl and thumb strings from the fragment's arguments bundle into its fields, after
 * fetching the router's SerializationService.
 */
package com.mx.mitefen.component

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Injects the route arguments into VideoPreviewFragment's @Autowired fields
class `VideoPreviewFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as VideoPreviewFragment
        // Both keys are required: a missing arguments bundle or key throws rather than keeping the
        // empty default.
        target.videoUrl = target.arguments!!.getString("videoUrl")!!
        target.thumb = target.arguments!!.getString("thumb")!!
    }
}
