/*
 * Copies route arguments into the @Autowired fields of an AlbumFolderFragment, using ARouter's
 * ISyringe inject contract.
 */
package com.mx.mitefen.component

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AlbumFolderFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val targetSub = target as AlbumFolderFragment
        // A key missing from the arguments takes the Bundle default of 0 or false, which replaces
        // the field initialisers such as -1.
        targetSub.sortId = targetSub.arguments!!.getInt("sortId")
        targetSub.type = targetSub.arguments!!.getInt("type")
        targetSub.categoryId = targetSub.arguments!!.getInt("categoryId")
        targetSub.isCloseFrom = targetSub.arguments!!.getBoolean("isCloseFrom")
        targetSub.isCameraEnter = targetSub.arguments!!.getBoolean("isCameraEnter")
        targetSub.unLockVideo = targetSub.arguments!!.getBoolean("unLockVideo")
    }
}
