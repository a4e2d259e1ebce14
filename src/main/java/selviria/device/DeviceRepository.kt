package selviria.device

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.bravavik.android.xc.ApiUrls
import com.google.gson.JsonParser
import com.zm.common.Kue
import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.repository.http.okhttp.RequestWrapper
import configs.Constants
import selviria.device.model.DeviceModel

/**
 * Registers this device with the server (/regist_device) and keeps the channel id (qid) and
 * creation time the server answers with; also sends the launch anchors.
 */
object DeviceRepository {
    var config: DeviceConfig? = null
        private set
    val anchors: MutableList<Int> = java.util.Collections.synchronizedList(ArrayList())

    /** Told what the server answered: whether the qid changed, and the answer's fields. */
    interface QIDCall {
        fun onQIDUpdate(update: Boolean, result: Map<String, String>)
    }

    fun init(context: Context, config: DeviceConfig) {
        this.config = config
    }

    fun sendAnchorCode(code: Int) {
        anchors.add(code)
    }

    /** ANDROID_ID, or where the system has none an id made once for this install. */
    fun deviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?: configs.prefs(context).let { sp ->
                sp.getString("install_device_id", null) ?: java.util.UUID.randomUUID().toString()
                    .also { sp.edit().putString("install_device_id", it).apply() }
            }

    fun syncDevice(call: QIDCall) {
        val context = Kue.context
        val old = Constants.getQid()
        KueOkHttp.getInstance().enqueue(RequestWrapper().apply {
            url = ApiUrls.registDevicePath
            data = mapOf(
                "device_id" to deviceId(context),
                "brand" to Build.BRAND,
                "model" to Build.MODEL,
                "os_version" to Build.VERSION.SDK_INT,
                "qid" to old
            )
            success = { answer ->
                try {
                    val fields = JsonParser().parse(answer.data).asJsonObject.getAsJsonObject("data")
                    val result = fields.entrySet().associate { it.key to it.value.asString }
                    result["create_time"]?.let { DeviceModel.setCreateTime(context, it) }
                    val qid = result["qid"] ?: ""
                    if (qid.isNotEmpty() && qid != old) Constants.setQid(qid)
                    call.onQIDUpdate(qid.isNotEmpty() && qid != old, result)
                } catch (e: Exception) {
                }
            }
        })
    }
}
