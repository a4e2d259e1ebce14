/*
 * Copies routing arguments into a PicEditFragment on injection, after looking up
 * SerializationService from ARouter. The string keys paramsP2 and isCamera keep the fragment's
 * defaults ("null" and "3") when absent. The int type and boolean isCameraEnter come from Bundle
 * getters, which give 0 and false for missing keys.
 */
package com.mx.mitefen.component

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PicEditFragment$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(
                SerializationService::class.java
            )
        val substitute = target as PicEditFragment
        substitute.picPath = substitute.arguments!!.getString("picPath")
        substitute.effectType = substitute.arguments!!.getInt("type")
        substitute.extraParams = substitute.arguments!!.getString("paramsP2") ?: substitute.extraParams
        substitute.fromCamera = substitute.arguments!!.getBoolean("isCameraEnter")
        substitute.cameraMode = substitute.arguments!!.getString("isCamera") ?: substitute.cameraMode
    }

}
