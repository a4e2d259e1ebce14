package data

/** The user the server returns with a login or a token refresh. */
data class UserInfoEntity(
    var id: Int = 0,
    var user_name: String = "",
    var head_img: String? = null,
    var bingPhone: String? = null,
    var bingWx: String? = null,
    var inviteCode: String? = null,
    var member: Int = 0,
    var online: Int = 0,
    // read by the settings screen after a logout or an account deletion
    var need_bind_phone: Boolean = false,
    var isDelete: Boolean = false
)
