package com.mx.mitefen.component

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name, so the name must stay as it is.
class `DynamicPlayerFragment$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as DynamicPlayerFragment
    // arguments!! throws if the fragment was built without arguments; a missing key reads as
    // false.
    substitute.fromHome = substitute.arguments!!.getBoolean("isHomeEnter")
    substitute.isOutside = substitute.arguments!!.getBoolean("isFirstPreview")
  }
}
