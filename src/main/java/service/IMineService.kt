package service

import com.alibaba.android.arouter.facade.template.IProvider
import data.UserInfoEntity

/** The mine module's user service ("/mine/service"). */
interface IMineService : IProvider {
    /** Logs in as a guest when there is no token yet; false when that failed. */
    fun initUserInfo(): Boolean

    /** Saves the user the server sent (refreshUserInfo). */
    fun b(user: UserInfoEntity)

    fun refreshUserInfo(user: UserInfoEntity) = b(user)

    /** WeChat login. */
    fun i()

    /** WeChat bind. */
    fun j(type: String)

    /** A message from the task pages (MineServiceHandler): the WeChat bind of that type. */
    fun onMessage(message: String) = j(message)

    /** Whether a user is cached. */
    fun e(): Boolean

    fun onTokenExpired()
}
