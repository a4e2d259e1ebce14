package com.mx.mitefen.component

import com.alibaba.android.arouter.facade.template.ISyringe

/** Copies the route arguments of [PicPreCutFragment] into its @Autowired fields; absent keys keep the defaults. */
class `PicPreCutFragment$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as PicPreCutFragment
        val args = substitute.arguments ?: return
        substitute.picPath = args.getString("picPath") ?: substitute.picPath
        substitute.type = args.getInt("type", substitute.type)
        substitute.categoryId = args.getInt("categoryId", substitute.categoryId)
        substitute.isCameraEnter = args.getBoolean("isCameraEnter", substitute.isCameraEnter)
        substitute.unLockVideo = args.getBoolean("unLockVideo", substitute.unLockVideo)
    }
}
