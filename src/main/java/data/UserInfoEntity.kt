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
    var online: Int = 0
)
