/*
 * Copies the navigation arguments from PicSelectFragment's arguments Bundle into its matching
 * public fields, one Bundle key per field under the same name.
 */
package com.mx.mitefen.component

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PicSelectFragment$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(
        SerializationService::class.java)
    val substitute = target as PicSelectFragment
    // Each read uses arguments!!, so a fragment opened without an arguments Bundle throws
    // NullPointerException here. A missing key does not keep the field's default: getInt gives 0
    // instead of -1, getString gives null and getBoolean gives false.
    substitute.sortId = substitute.arguments!!.getInt("sortId")
    substitute.bucketId = substitute.arguments!!.getLong("bucketId")
    substitute.bucketName = substitute.arguments!!.getString("bucketName")
    substitute.categoryId = substitute.arguments!!.getInt("categoryId")
    substitute.type = substitute.arguments!!.getInt("type")
    substitute.isCloseFrom = substitute.arguments!!.getBoolean("isCloseFrom")
    substitute.isPreView = substitute.arguments!!.getBoolean("isPreView")
    substitute.isCameraEnter = substitute.arguments!!.getBoolean("isCameraEnter")
    substitute.unLockVideo = substitute.arguments!!.getBoolean("unLockVideo")
  }
}
