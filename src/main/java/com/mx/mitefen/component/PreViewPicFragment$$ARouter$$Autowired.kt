/*
 * Fills the fragment's routed arguments from its arguments bundle: inject casts the target to
 * PreViewPicFragment, then copies the parcelable under "data" into previewData and the int under
 * "index" into startIndex.
 */
package com.mx.mitefen.component

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.mx.mitefen.data.PreViewPicData

// ARouter looks this class up by name: "<target class>$$ARouter$$Autowired"
class `PreViewPicFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PreViewPicFragment
        
        // Both reads assume arguments is non-null, so a fragment opened without a bundle throws
        // here.
        substitute.previewData = substitute.arguments!!.getParcelable<PreViewPicData>("data")
        substitute.startIndex = substitute.arguments!!.getInt("index")
    }
}
