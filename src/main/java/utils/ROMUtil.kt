package utils

import android.os.Build

/** Tells which vendor system (ROM) the phone runs, for vendors whose wallpaper setting differs. */
object ROMUtil {

    /** Huawei's EMUI (also on Honor phones). */
    fun isEmui(): Boolean = property("ro.build.version.emui").isNotEmpty() ||
        Build.MANUFACTURER.equals("HUAWEI", true) || Build.MANUFACTURER.equals("HONOR", true)

    /** Xiaomi's MIUI. */
    fun isMiui(): Boolean = property("ro.miui.ui.version.name").isNotEmpty() ||
        Build.MANUFACTURER.equals("Xiaomi", true)

    private fun property(name: String): String = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, name) as? String ?: ""
    } catch (e: Exception) {
        ""
    }
}
