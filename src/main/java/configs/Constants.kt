package configs

import android.content.SharedPreferences
import androidx.core.content.edit
import com.bravavik.android.xc.TokenStore
import com.zm.common.Kue
import data.ActivityEntity
import data.PaperListData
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

        // settings screen (com.mx.brivonix.mine)
        fun getQid(): String = Constants.getQid()
        fun getUdi(): String = udi
        fun getUid(): String = UID
        fun getVersionName(): String = Constants.getVersionName()
        /** Label of the clips the settings screen copies (QQ number, ids). */
        fun getCONTENT_KEY(): String = "content"
        /** Server switch for the overseas build's agreement pages; off unless set in the preferences. */
        fun isOverseas(): Boolean = sp.getBoolean("config_overseas", false)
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
    /** The user is a member (VIP: no ads, everything unlocked), as MineService stores it (gd.a_2). */
    fun isVip(): Boolean = sp.getBoolean("is_member", false)

    /** No ads are shown: for a VIP user, or when the server has switched ads off. */
    fun isAdDisabled(): Boolean = isVip() || sp.getBoolean("config_ad_disabled", false)

    // mine screens (com.mx.brivonix.mine)
    /** Server switch: the store-review build hides coins, invite code and ads; off unless set in the preferences. */
    val isAuditMode: Boolean get() = sp.getBoolean("config_audit_mode", false)
    /** Server switch: declining the user agreement closes the app; on unless set off in the preferences. */
    fun isAgreementRequired(): Boolean = sp.getBoolean("config_agreement_required", true)
    /** The user's sex as the server gives it (1 = male); 0 until stored. */
    var sex: Int
        get() = sp.getInt("sex", 0)
        set(value) = sp.edit { putInt("sex", value) }
    /** Label of the invite-code clip. */
    val clipLabel: String = "invite_code"
    fun getVersionName(): String = try {
        Kue.context.packageManager.getPackageInfo(Kue.context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    // ---- photo module wallpaper screens (g5): lists handed from the wallpaper grids to the player ----
    /** The recommended tab's banner of image (type 1) and video wallpapers, kept for the next showing. */
    var bannerList: MutableList<data.PaperListData>? = null
    var secondBannerList: MutableList<data.PaperListData>? = null

    /** The recommended tab's grid of image (type 1) and video wallpapers, kept for the next showing. */
    var wallpaperList: MutableList<data.PaperListData>? = null
    var secondWallpaperList: MutableList<data.PaperListData>? = null

    /** The list the wallpaper player was last opened on. */
    var playerList: MutableList<data.PaperListData>? = null

    /** The collected wallpapers' list the player was last opened on. */
    var paperList: List<data.PaperListData>? = null

    @JvmName("putPaperList")
    fun setPaperList(list: List<data.PaperListData>?) {
        paperList = list
    }

    @JvmName("putWallpaperList")
    fun setWallpaperList(list: MutableList<data.PaperListData>?) {
        wallpaperList = list
    }

    /** The activity strip is hidden (the user closed it). */
    var actHidden: Boolean = false

    /** The user's red-packet state: coins given for an invite (task 2). */
    val userRed = UserRed()

    class UserRed {
        var inviteCoinNum: Int = 0
    }

    // ---- photo module: home feeds ----
    /** The home screen's video feed as last opened in the player. */
    var homeVideoPapers: List<PaperListData> = emptyList()

    /** The home screen's image feed as last opened in the player. */
    var homeImagePapers: List<PaperListData> = emptyList()

    fun setVideoPaperList(list: List<PaperListData>) {
        homeVideoPapers = ArrayList(list)
    }

    fun setImagePaperList(list: List<PaperListData>) {
        homeImagePapers = ArrayList(list)
    }

    // ---- task module (the pages' JS bridge): device info, the guest flag, permission timing ----
    fun appName(): String = Kue.context.applicationInfo.loadLabel(Kue.context.packageManager).toString()
    fun getAppVersion(): String = getVersionName()
    fun getDeviceId(): String = DeviceRepository.deviceId(Kue.context)

    /** The IMEI is not readable by apps since Android 10; the pages get it empty. */
    fun getImei(): String = ""

    /** An id made once for this install. */
    fun getUuid(): String = sp.getString("install_uuid", null)
        ?: java.util.UUID.randomUUID().toString().also { id -> sp.edit { putString("install_uuid", id) } }

    @JvmName("udiValue")
    fun getUdi(): String = udi

    /** True for a guest (temporary) user, as [ISLOG]. */
    fun isGuest(): Boolean = ISLOG
    fun getLastPermissionRequestTime(): Long = dataStore.lastPhoneStateRequestTime
    fun setLastPermissionRequestTime(time: Long) {
        dataStore.lastPhoneStateRequestTime = time
    }
    fun getPermissionRequestInterval(): Long = dataStore.requestIntervalMs

}
