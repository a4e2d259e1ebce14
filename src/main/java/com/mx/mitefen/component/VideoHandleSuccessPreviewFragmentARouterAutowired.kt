/*
 * Copies the "videoUrl" and "thumb" route arguments into the fragment's fields when inject is
 * called, using empty strings for missing keys.
 */
package com.mx.mitefen.component

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `VideoHandleSuccessPreviewFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be this fragment and its arguments must be non-null, or the cast or !!
        // throws.
        val substitute = target as VideoHandleSuccessPreviewFragment
        substitute.videoUrl = substitute.arguments!!.getString("videoUrl") ?: ""
        substitute.thumb = substitute.arguments!!.getString("thumb") ?: ""
    }
}
