package ad.install

import com.qq.e.ads.dfa.GDTApk

/** The answer to an ad-install request: an app to install, or none. */
interface RequestApkListener {
    fun onApkLoad(apk: GDTApk)
    fun onNoApk(code: Int, msg: String)
}
