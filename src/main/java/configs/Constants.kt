package configs

import android.content.SharedPreferences
import androidx.core.content.edit
import com.bravavik.android.xc.TokenStore
import com.zm.common.Kue
import data.ActivityEntity
import selviria.device.DeviceRepository

/**
 * The app's stored state and switches. Values live in the app's preferences ([prefs]), so they
 * survive a restart; the user fields are filled from the logged-in user.
 */
object Constants {

    private val sp: SharedPreferences get() = prefs(Kue.context)

    // user (filled by MineService.saveUserInfo)
    var PID: Int = 0
    var UID: String
        get() = sp.getString("uid", "") ?: ""
        set(value) = sp.edit { putString("uid", value) }
    var UPHOTO: String = ""
    var UPHON: String = ""
    var UPWX: String = ""
    var UMCODE: String = ""
    var ISLOG: Boolean = false

    fun setQid(qid: String) = sp.edit { putString("qid", qid) }
    fun getQid(): String = sp.getString("qid", "") ?: ""
    fun getUid(): String = UID

    fun isNewUserReported(): Boolean = sp.getBoolean("new_user_reported", false)
    fun setNewUserReported(reported: Boolean) = sp.edit { putBoolean("new_user_reported", reported) }

    /** -1 when no active day is stored. */
    fun getActiveDay(): Int = sp.getInt("active_day", -1)
    fun setActiveDay(day: Int) = sp.edit { putInt("active_day", day) }

    /** Server switches, kept in the preferences; off unless set there (nothing here fetches /get_config). */
    fun isVaccine(): Boolean = sp.getBoolean("config_vaccine", false)
    fun isAdAccelerometerEnable(): Boolean = sp.getBoolean("config_ad_accelerometer", false)
    fun isSplashAdDisabled(): Boolean = sp.getBoolean("config_splash_ad_disabled", false)

    val dataStore = DataStore()

    class DataStore {
        private val sp: SharedPreferences get() = prefs(Kue.context)

        /** A user is new until the day after the first start. */
        val isNewUser: Boolean
            get() {
                val first = sp.getLong("first_start_time", 0L)
                if (first == 0L) {
                    sp.edit { putLong("first_start_time", System.currentTimeMillis()) }
                    return true
                }
                return System.currentTimeMillis() - first < 24 * 60 * 60 * 1000L
            }
        var lastPhoneStateRequestTime: Long
            get() = sp.getLong("last_phone_state_request", 0L)
            set(value) = sp.edit { putLong("last_phone_state_request", value) }
        var lastStorageRequestTime: Long
            get() = sp.getLong("last_storage_request", 0L)
            set(value) = sp.edit { putLong("last_storage_request", value) }
        /** Permissions are asked again at most once in this time (48 hours). */
        val requestIntervalMs: Long = 48 * 60 * 60 * 1000L
        val userId: String get() = UID
        var pushAction: String
            get() = sp.getString("push_action", "none") ?: "none"
            set(value) = sp.edit { putString("push_action", value) }
        var pushParam: String
            get() = sp.getString("push_param", "") ?: ""
            set(value) = sp.edit { putString("push_param", value) }

        /** The token is the one TokenStore keeps, so every reader sees the same value. */
        fun saveToken(token: String) = TokenStore.saveToken(token, Kue.context)
        fun getToken(): String = TokenStore.getToken(Kue.context)
    }

    // Photo module (com.mx.mitefen): device id sent as "udi", the activity list last loaded.
    val udi: String get() = DeviceRepository.deviceId(Kue.context)
    var actList: List<ActivityEntity>? = null

    fun setActivities(list: List<ActivityEntity>?) {
        actList = list
    }

    // operate pop-ups (com.mx.mitefen.operate)
    /** The user id the server's operate pop-up config (`/pop/configs`) was last given for. */
    var uid: Int
        @JvmName("getPopUid") get() = sp.getInt("pop_uid", 0)
        @JvmName("setPopUid") set(value) = sp.edit { putInt("pop_uid", value) }

    /** The key under which the interval pop-up's showings are counted. */
    fun operatePopupId(): String = "operate_popup"

    /** The key under which the period pop-up's shown periods are kept. */
    fun getPeriodStoreKey(): String = "operate_popup_periods"

    // ---- photo module: VIP and ads-off switches ----
    /** The user's paid state (no ads, everything unlocked); stored with the user's data. */
    fun isVip(): Boolean = sp.getBoolean("vip", false)

    /** No ads are shown: for a VIP user, or when the server has switched ads off. */
    fun isAdDisabled(): Boolean = isVip() || sp.getBoolean("config_ad_disabled", false)
}
