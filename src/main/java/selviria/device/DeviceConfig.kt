package selviria.device

/** What the device module registers with: app keys, the default channel, and the user. */
class DeviceConfig private constructor(
    val appId: String?,
    val defaultQid: String?,
    val appKey: String?,
    val appSecret: String?,
    val launcherAppId: String?,
    val userId: String?,
    val userToken: String?
) {
    class Builder(
        private val appId: String?,
        private val defaultQid: String?,
        private val appKey: String?,
        private val appSecret: String?,
        private val launcherAppId: String?,
        private val userId: String?,
        private val userToken: String?
    ) {
        fun build() = DeviceConfig(appId, defaultQid, appKey, appSecret, launcherAppId, userId, userToken)
    }
}
