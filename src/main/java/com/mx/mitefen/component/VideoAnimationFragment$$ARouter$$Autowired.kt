/*
 * Fills VideoAnimationFragment.videoData for ARouter: inject stores a SerializationService in a
 * field, casts the target to VideoAnimationFragment and reads the Parcelable under "data" from its
 * arguments, which must not be null.
 */
package com.mx.mitefen.component

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `VideoAnimationFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as VideoAnimationFragment
        substitute.videoData = substitute.arguments!!.getParcelable("data")
    }
}
