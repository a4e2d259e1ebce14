package com.mx.mitefen.component

import com.alibaba.android.arouter.facade.template.ISyringe

/** Copies the route arguments of [PicSaveFragment] into its @Autowired fields; absent keys keep the defaults. */
class `PicSaveFragment$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as PicSaveFragment
        val args = substitute.arguments ?: return
        substitute.picPath = args.getString("picPath") ?: substitute.picPath
        substitute.type = args.getInt("type", substitute.type)
        substitute.isCameraEnter = args.getBoolean("isCameraEnter", substitute.isCameraEnter)
        substitute.paramsP2 = args.getString("paramsP2") ?: substitute.paramsP2
        substitute.isCamera = args.getString("isCamera") ?: substitute.isCamera
    }
}
