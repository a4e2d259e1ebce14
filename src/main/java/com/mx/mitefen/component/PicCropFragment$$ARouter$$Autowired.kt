/*
 * Copies routing arguments into a PicCropFragment when it is injected, after looking up the
 * SerializationService from ARouter.
 */
package com.mx.mitefen.component

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PicCropFragment$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(
                SerializationService::class.java
            )
        val substitute = target as PicCropFragment
        // The empty fallback makes PicCropFragment.initViews show sourceBitmap instead of loading
        // a path.
        substitute.picPath = substitute.arguments!!.getString("picPath") ?: ""
        substitute.sourceBitmap = substitute.arguments!!.getParcelable("picSrc")
    }

}
