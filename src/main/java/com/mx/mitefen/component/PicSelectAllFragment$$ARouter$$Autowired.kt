/*
 * Copies seven route values, the type, sortId and categoryId ints and four flags, from the
 * fragment's arguments into the same-named fields.
 */
package com.mx.mitefen.component

import com.alibaba.android.arouter.facade.template.ISyringe

/** Copies the route arguments of [PicSelectAllFragment] into its @Autowired fields; absent keys keep the defaults. */
class `PicSelectAllFragment$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        // A target of any other class throws ClassCastException.
        val substitute = target as PicSelectAllFragment
        // With no arguments it returns before any field is written, so all keep the values they
        // held.
        val args = substitute.arguments ?: return
        substitute.type = args.getInt("type", substitute.type)
        substitute.isCloseFrom = args.getBoolean("isCloseFrom", substitute.isCloseFrom)
        substitute.isPreView = args.getBoolean("isPreView", substitute.isPreView)
        substitute.isCameraEnter = args.getBoolean("isCameraEnter", substitute.isCameraEnter)
        substitute.unLockVideo = args.getBoolean("unLockVideo", substitute.unLockVideo)
        substitute.sortId = args.getInt("sortId", substitute.sortId)
        substitute.categoryId = args.getInt("categoryId", substitute.categoryId)
    }
}
