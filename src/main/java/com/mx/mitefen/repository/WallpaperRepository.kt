/*
 * Wraps the server's camera-lock, coin, red-package, activity and task endpoints in one shared
 * object. Every call except getCoinList sets synch = true and transforms the value returned by the
 * http builder's post or get. A missing response becomes null or false. The coin-awarding calls
 * first show any server error text as a toast, then judge success by response code. getCoinList
 * instead returns LiveData that its success and fail callbacks fill later.
 */
package com.mx.mitefen.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bravavik.android.log.LoggerFactory
import com.mx.mitefen.data.CheckLockData
import com.mx.mitefen.data.FloatRedPackageList
import com.mx.mitefen.data.PanelRedPackageList
import com.mx.mitefen.data.RandomCoin
import com.mx.mitefen.data.TaskEntity
import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import configs.Constants
import configs.errorMessage
import configs.http
import configs.parseList
import configs.parseObject
import configs.responseCode
import data.ActivityEntity
import data.BaseEntity

object WallpaperRepository {

    /** Whether the item is free for the user (the server's is_lock is 0), as the pages that check it read the answer. */
    fun checkIsNeedUnLock(type: String, id: Int, source: Int, filter_cid: Int = 0): Boolean {
        return http(Kue.instance)
            .post {
                url = "/camera/check_lock"
                data = mapOf(
                    "type" to type,
                    "id" to id,
                    "source" to source,
                    "filter_cid" to filter_cid
                )
                synch = true
            }.let {
                // Any other outcome counts as locked and yields false: no response, a nonzero
                // code, an unparsable body, or is_lock of 1.
                it != null && responseCode(it) == 0 && parseObject(it, CheckLockData::class.java)?.is_lock == 0
            }
    }

    /**
     * 添加金币
     */
    fun addCoin(position: Int, coin: Int, addDouble: Int = 0): BaseEntity? {
        return http(Kue.instance)
            .post {
                url = "/getRandomCoin/addCoin"
                data = mapOf(
                    "position" to position,
                    "coin" to coin,
                    "udi" to Constants.udi,
                    "add_double" to addDouble
                )
                // With synch set, the result of post is read straight away as the response, which
                // can be null.
                synch = true
            }.let {
                if (it != null) {
                    val errorMsg = errorMessage(it)
                    // Only a non-null, non-empty message is toasted, so an empty error field shows
                    // nothing.
                    if (errorMsg?.isNotEmpty() == true) {
                        ToastUtils.show(errorMsg)
                    }
                }

                // When there is no response, both log lines print "null" rather than failing.
                LoggerFactory.tag("WalkRepository").d(it?.let { response -> responseCode(response) }.toString())
                LoggerFactory.tag("WalkRepository").d(it?.body().toString())

                // The body is parsed whatever the response code, so a caller must inspect the
                // returned entity to tell an award from a rejection.
                it?.let { response -> parseObject(response, BaseEntity::class.java) }
            }
    }

    /**
     * 获取用户悬浮红包
     */
    fun getUserFloatRedPackage(): FloatRedPackageList? {
        return http(Kue.instance)
            .post {
                url = "/floatRedPackage/getUserFloatRedPackage"
                synch = true
            }?.let {
                // The safe-call before let makes a missing response return null without parsing.
                parseObject(it, FloatRedPackageList::class.java)
            }
    }

    /**
     * 悬浮红包获取
     */
    fun addFloatRedPackageCoin(position: Int): Boolean {
        return http(Kue.instance)
            .post {
                url = "/floatRedPackage/addCoin"
                data = mapOf(
                    "position" to position
                )
                synch = true
            }.let {
                if (it != null) {
                    val errorMsg = errorMessage(it)
                    if (errorMsg?.isNotEmpty() == true) {
                        ToastUtils.show(errorMsg)
                    }
                }

                // With no response the code is null, and null == 0 is false, so the method returns
                // false. For example, code 0 gives true and code 1 gives false.
                it?.let { response -> responseCode(response) }.let {
                    return@let it == 0
                }
            }
    }

    /**
     * 获取活动列表
     */
    fun getActivityList(): List<ActivityEntity>? {
        return http(Kue.instance)
            .get {
                url = "/homePage/getActivityList"
                synch = true
            }?.let {
                // The activity endpoint is fetched with get, unlike the others, and its body is
                // parsed as a list.
                parseList(it, ActivityEntity::class.java)
            }
    }

    fun getCoinList(index: Int): LiveData<List<RandomCoin>?> {
        val data = MutableLiveData<List<RandomCoin>?>()
        http(Kue.instance)
            .post {
                url = "/getRandomCoin/getCoinList"
                this.data = mapOf(
                    "udi" to Constants.udi,
                    "index" to index
                )

                // postValue, unlike setValue, can be called from a background thread, so the
                // callback may run off the main thread.
                success { res ->
                    data.postValue(parseList(res, RandomCoin::class.java))
                }

                fail {
                    // Observers receive null on failure, which sets it apart from an empty coin
                    // list.
                    data.postValue(null)
                }
            }

        // The LiveData is returned before the request completes, so its value stays unset until
        // one of the callbacks posts.
        return data
    }


    /**
     * 获取用户面板红包
     */
    fun getPanelRedPackage(): PanelRedPackageList? {
        return http(Kue.instance)
            .post {
                url = "/floatRedPackage/getUserPanelRedPackage"
                synch = true
            }?.let {
                parseObject(it, PanelRedPackageList::class.java)
            }
    }

    fun addPanelRedPackageCoin(position: Int): Boolean {
        return http(Kue.instance)
            .post {
                url = "/floatRedPackage/addPanelCoin"
                data = mapOf(
                    "position" to position
                )
                synch = true
            }.let {
                if (it != null) {
                    val errorMsg = errorMessage(it)
                    if (errorMsg?.isNotEmpty() == true) {
                        ToastUtils.show(errorMsg)
                    }
                }

                // This follows the same rule as the float package award: only code 0 counts as
                // success, and a missing response gives false.
                it?.let { response -> responseCode(response) }.let {
                    return@let it == 0
                }
            }
    }

    /*
    * 获取任务列表
    * */
    fun getTasks(): List<TaskEntity>? {
        return http(Kue.instance)
            .post {
                url = "/bddTask/getTasks"
                synch = true
            }?.let {
                // A null response skips parsing and returns null.
                parseList(it, TaskEntity::class.java)
            }
    }

}
