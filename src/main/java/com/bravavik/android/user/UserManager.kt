package com.bravavik.android.user

import configs.Constants

/** The logged-in user as the SDK modules see it; null before a login. */
object UserManager {
    class UserInfo(private val id: String, private val token: String) {
        fun getUserId(): String = id
        fun getUserToken(): String = token
    }

    fun getUserInfo(): UserInfo? {
        val token = Constants.dataStore.getToken()
        return if (token.isEmpty()) null else UserInfo(Constants.getUid(), token)
    }
}
