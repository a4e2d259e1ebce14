package data

/** A token refresh's answer: the token, whether the user was logged out, and the user. */
data class TokenEntity(
    var token: String? = null,
    var logout: Int = 0,
    var user: UserInfoEntity? = null
)
