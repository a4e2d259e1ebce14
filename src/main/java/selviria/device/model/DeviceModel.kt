package selviria.device.model

import android.content.Context

/** The device record the server gave this install (see DeviceRepository). */
object DeviceModel {
    private fun sp(context: Context) = context.getSharedPreferences("device_model", Context.MODE_PRIVATE)

    /** When the server registered this device; null before it did. */
    fun getCreateTime(context: Context): String? = sp(context).getString("create_time", null)

    fun setCreateTime(context: Context, time: String) {
        sp(context).edit().putString("create_time", time).apply()
    }
}
