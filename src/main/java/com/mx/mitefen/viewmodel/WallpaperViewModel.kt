/*
 * Holds the LiveData behind the wallpaper, camera-effect, coin, red-package and task screens, and
 * fills each field from an httpClient request or from a WallpaperRepository call run in a
 * GlobalScope coroutine. Every loader publishes with postValue, so results can come from
 * background callbacks, and the UI reacts by observing the matching field. The HTTP loaders accept
 * a response only when its errorCode is exactly 0. Otherwise they post a fallback: an empty list
 * for guides, home banners, the home list and the player lists, -1 for foot marks, and null for
 * most other fields. randomCoins emits nothing until setCoinType has posted a type.
 */
package com.mx.mitefen.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.bravavik.android.utils.AdLogger
import com.bravavik.android.xc.ApiUrls
import com.mx.mitefen.data.AddCoin
import com.mx.mitefen.data.CameraBannerData
import com.mx.mitefen.data.CameraBgEntity
import com.mx.mitefen.data.CameraModule
import com.mx.mitefen.data.CategoryEntity
import com.mx.mitefen.data.CollectEntity
import com.mx.mitefen.data.FilterListData
import com.mx.mitefen.data.FloatRedPackageList
import com.mx.mitefen.data.GuideData
import com.mx.mitefen.data.PanelRedPackageList
import com.mx.mitefen.data.PicFaceData
import com.mx.mitefen.data.PicToVideoJobData
import com.mx.mitefen.data.PicToVideoResultData
import com.mx.mitefen.data.RandomCoin
import com.mx.mitefen.data.TaskEntity
import com.mx.mitefen.repository.WallpaperRepository
import com.zm.common.Kue
import com.zm.common.livedata.SingleLiveEvent
import com.zm.common.util.ToastUtils

import configs.Constants
import configs.errorCode
import configs.errorMessage
import configs.httpClient
import configs.parseData
import configs.parseList

import data.ActivityEntity
import data.PaperListData
import data.TempHomeListData

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONArray

class WallpaperViewModel : ViewModel() {

    /**
     * Written only by setCoinType; it is the switchMap source behind randomCoins, which is why it
     * stays private.
     */
    private val coinType = MutableLiveData<Int>()
    /**
     * Posted by addCoin only on success; it carries the arguments addCoin was called with, not
     * values read back from the server.
     */
    val addCoinResult = MutableLiveData<AddCoin>()
    val tasks = MutableLiveData<List<TaskEntity>>()
    val activities = MutableLiveData<List<ActivityEntity>>()
    /**
     * floatRedPackage and panelRedPackage are each filled 2.5 seconds after their load call,
     * whatever the repository returns, including null.
     */
    val floatRedPackage = MutableLiveData<FloatRedPackageList>()
    val panelRedPackage = MutableLiveData<PanelRedPackageList>()

    /**
     * Both carry AddCoin(type, count, 0): the count sits in the second slot, unlike addCoinResult,
     * where the second slot is the id.
     */
    val floatAddCoin = MutableLiveData<AddCoin>()
    val panelAddCoin = MutableLiveData<AddCoin>()

    //获取分类
    val categories = MutableLiveData<List<CategoryEntity>>()

    val bannerPapers = MutableLiveData<List<PaperListData>>()

    val wallpaperList = MutableLiveData<List<PaperListData>>()
    val collect = MutableLiveData<CollectEntity>()
    val collectPapers = MutableLiveData<List<PaperListData>>()
    /**
     * 0 after a successful setWallpaperFoot and -1 on an error code or exception; LiveData
     * notifies even when the same value is posted twice.
     */
    val footMarkResult = MutableLiveData<Int>()

    val footPapers = MutableLiveData<List<PaperListData>>()
    val filters = MutableLiveData<List<FilterListData>>()
    val picFace = MutableLiveData<PicFaceData>()

    /**
     * Receives the repository's answer from checkIsNeedCheck for every call, in the order the
     * coroutines finish.
     */
    val checkResult = SingleLiveEvent<Boolean>()

    val homeBanners = MutableLiveData<List<CameraBannerData>>()

    /**
     * loadGuideData only ever posts a list here, never null, so observers can iterate without a
     * null check.
     */
    val guideModuleIds = MutableLiveData<List<String>>()

    //    指南页数据

    /**
     * 获取指南页数据
     */
    fun loadGuideData() {
        httpClient(Kue.kue).request {
            url = "/guides/get_guides"
            synch = false
            onSuccess {
                try {
                    val errorCode = it.errorCode
                    // A missing code (null) counts as an error just like a non-zero one. For
                    // example, errorCode 1001 posts an empty list and leaves the data unparsed.
                    if (errorCode == null || errorCode != 0) {
                        guideModuleIds.postValue(ArrayList())
                        return@onSuccess
                    }
                    val data = it.parseData(GuideData::class.java)
                    guideModuleIds.postValue(data.module_ids)
                } catch (e: Exception) {
                    guideModuleIds.postValue(ArrayList())
                }
            }
        }
    }


    /**
     * 获取首页banner
     */
    fun loadHomeBanner() {
        httpClient(Kue.kue).request {
            url = "/banners"
            data = mapOf("pos" to "home_bottom")
            synch = false
            onSuccess {
                try {
                    val errorCode = it.errorCode
                    if (errorCode == null || errorCode != 0) {
                        homeBanners.postValue(ArrayList())
                        return@onSuccess
                    }
                    val data = it.parseList(CameraBannerData::class.java)
                    homeBanners.postValue(data)
                } catch (e: Exception) {
                    // Same fallback as the error-code branch: a failed banner load shows as no
                    // banners.
                    homeBanners.postValue(ArrayList())
                }
            }

        }

    }


    /**
     * For both fields, null means the request failed; a toast has already been shown by the time
     * null arrives.
     */
    val jobData = MutableLiveData<PicToVideoJobData>()
    val resultData = MutableLiveData<PicToVideoResultData>()

    fun uploadPicsToCreateJobId(img: List<String>) {
        // The JSON string is built only for the log line; the request itself sends the original
        // list under "img".
        val toString = JSONArray(img).toString()

        AdLogger.log("===========params==$toString")
        httpClient(Kue.kue).request {
            url = ApiUrls.imageToVideoUrl
            data = mapOf("img" to img)
            synch = false
            onSuccess {
                try {
                    val errorCode = it.errorCode
                    if (errorCode == null || errorCode != 0) {
                        // Failures are reported three ways. A server error toasts its
                        // errorMessage, a parse exception toasts the exception text, and a
                        // transport error toasts a fixed message. All three post null.
                        ToastUtils.show(it.errorMessage)
                        jobData.postValue(null)
                        return@onSuccess
                    }
                    val data = it.parseData(PicToVideoJobData::class.java)
                    jobData.postValue(data)
                } catch (e: Exception) {
                    ToastUtils.show(e.toString())
                    jobData.postValue(null)
                }
            }
            onError {
                ToastUtils.show("转换失败，请稍后再试")
                jobData.postValue(null)
            }
        }
    }

    /**
     * Makes one status request per call; any repeated polling until the video is ready is left to
     * the caller.
     */
    fun queryTranslateStatus(jobId: String) {
        httpClient(Kue.kue).request {
            url = ApiUrls.videoByJobIdUrl
            data = mapOf("job_id" to jobId)
            synch = false
            onSuccess {
                try {
                    val errorCode = it.errorCode
                    if (errorCode == null || errorCode != 0) {
                        ToastUtils.show(it.errorMessage)
                        resultData.postValue(null)
                        return@onSuccess
                    }
                    val data = it.parseData(PicToVideoResultData::class.java)
                    resultData.postValue(data)
                } catch (e: Exception) {
                    ToastUtils.show(e.toString())
                    resultData.postValue(null)
                }
            }
            onError {
                ToastUtils.show("转换失败，请稍后再试")
                resultData.postValue(null)
            }
        }
    }


    /**
     * The target URL comes from the caller. Results go to picFace, which preHandlePic also writes,
     * so when both are in flight an observer sees whichever response arrives last.
     */
    fun handlePicEffect(requestUrl: String, image: String) {
        httpClient(Kue.kue).request {
            url = requestUrl
            data = mapOf("img" to image)
            synch = false
            onSuccess {
                try {
                    val errorCode = it.errorCode
                    if (errorCode == null || errorCode != 0) {
                        ToastUtils.show(it.errorMessage)
                        picFace.postValue(null)
                        return@onSuccess
                    }
                    val data = it.parseData(PicFaceData::class.java)
                    picFace.postValue(data)
                } catch (e: Exception) {
                    ToastUtils.show(e.toString())
                    picFace.postValue(null)
                }
            }
            onError {
                ToastUtils.show("转换失败，请稍后再试")
                picFace.postValue(null)
            }
        }
    }


    /**
     * Sends the image together with filter_id to the filter endpoint and reports through the same
     * picFace field and toasts as handlePicEffect.
     */
    fun preHandlePic(filterId: Int, img: String) {
        httpClient(Kue.kue).request {
            url = ApiUrls.imageByFilterUrl
            data = mapOf("img" to img, "filter_id" to filterId)
            synch = false
            onSuccess {
                try {
                    val errorCode = it.errorCode
                    if (errorCode == null || errorCode != 0) {
                        ToastUtils.show(it.errorMessage)
                        picFace.postValue(null)
                        return@onSuccess
                    }
                    val data = it.parseData(PicFaceData::class.java)
                    picFace.postValue(data)
                } catch (e: Exception) {
                    ToastUtils.show(e.toString())
                    picFace.postValue(null)
                }
            }
            onError {
                ToastUtils.show("转换失败，请稍后再试")
                picFace.postValue(null)
            }
        }
    }

    fun loadFilterList(categoryId: Int) {
        httpClient(Kue.kue).request {
            url = ApiUrls.cameraFilterListUrl
            // The only request in this class that sets an explicit form-encoded Content-Type
            // header.
            headers = mapOf("Content-Type" to "application/x-www-form-urlencoded")
            data = mapOf("category_id" to categoryId)
            synch = false
            onSuccess {
                try {
                    val errorCode = it.errorCode
                    if (errorCode == null || errorCode != 0) {
                        // This loader posts null rather than an empty list and shows no toast
                        // here; only the onError branch toasts.
                        filters.postValue(null)
                        return@onSuccess
                    }
                    val filterList = it.parseList(FilterListData::class.java)
                    // Relative filter API paths get the photo base URL prepended
                    for (filterListData in filterList) {
                        for (filter in filterListData.filter) {
                            if (filter.api.isNotEmpty()
                                && !filter.api.contains("http")
                            ) {
                                val photoBaseUrl = ApiUrls.photoBaseUrl
                                filter.api = "$photoBaseUrl${filter.api}"
                            }
                        }
                    }
                    // The parsed filter objects are changed in place before posting, so observers
                    // only ever see the rewritten URLs.
                    filters.postValue(filterList)

                } catch (e: Exception) {
                    filters.postValue(null)
                }
            }
            onError {
                ToastUtils.show("转换失败，请稍后再试")
                filters.postValue(null)
            }
        }
    }

    val cameraModules = MutableLiveData<List<CameraModule>>()

    val cameraBg = MutableLiveData<CameraBgEntity>()

    /**
     * switchMap calls CoinListMapper for each new coinType and stops following the previous
     * result, so only the latest type's coin list reaches observers.
     */
    val randomCoins: LiveData<List<RandomCoin>?> = Transformations.switchMap(coinType, CoinListMapper)

    fun setCoinType(type: Int) {
        // postValue hands the value to the main thread. If several types are posted before it
        // runs, only the last one reaches switchMap.
        coinType.postValue(type)
    }

    /**
     * Leaves synch at its default and handles onError, posting null there as well.
     */
    fun loadCameraModule() {
        httpClient(Kue.kue).request {
            url = "/camera/module"
            onSuccess {
                try {
                    val errorCode = it.errorCode
                    if (errorCode == null || errorCode != 0) {
                        cameraModules.postValue(null)
                        return@onSuccess
                    }
                    val data = it.parseList(CameraModule::class.java)
                    cameraModules.postValue(data)
                } catch (e: Exception) {
                    cameraModules.postValue(null)
                }
            }
            onError {
                cameraModules.postValue(null)
            }
        }
    }

    /**
     * Starts fetchCameraBg in a GlobalScope coroutine and returns at once; sortid defaults to -1
     * when the caller omits it.
     */
    fun loadCameraBg(type: Int, category_id: Int, page: Int, sortid: Int = -1) {
        GlobalScope.launch {
            fetchCameraBg(type, category_id, page, sortid)
        }
    }

    fun loadBannerWallPaper(type: Int) {
        httpClient(Kue.kue).request {
            url = "/wall/getRotation"
            data = mapOf("type" to type)
            synch = false
            // Only the onSuccess branch posts, with null on an error code or a parse failure.
            onSuccess {
                try {
                    val errorCode = it.errorCode
                    if (errorCode == null || errorCode != 0) {
                        bannerPapers.postValue(null)
                        return@onSuccess
                    }
                    val data = it.parseList(PaperListData::class.java)
                    bannerPapers.postValue(data)
                } catch (e: Exception) {
                    bannerPapers.postValue(null)
                }
            }
        }
    }


    val homeTempList = MutableLiveData<List<TempHomeListData>>()

    val paperTempList = MutableLiveData<List<TempHomeListData>>()

    val homePaperListOne = MutableLiveData<List<PaperListData>>()

    /**
     * Fills the same categories field for every type, so a later call replaces the earlier type's
     * list.
     */
    fun loadWallpaperCategory(type: Int) {
        httpClient(Kue.kue).request {
            url = "/wall/getCategory"
            data = mapOf("type" to type)
            synch = false
            onSuccess {
                try {
                    val errorCode = it.errorCode
                    if (errorCode == null || errorCode != 0) {
                        categories.postValue(null)
                        return@onSuccess
                    }
                    val data = it.parseList(CategoryEntity::class.java)
                    categories.postValue(data)
                } catch (e: Exception) {
                    categories.postValue(null)
                }
            }
        }
    }

    /**
     * Each call posts one page into footPapers; the caller merges pages itself.
     */
    fun loadWallpaperFoot(page: Int, type: Int) {
        httpClient(Kue.kue).request {
            url = "/wall/getFootMark"
            data = mapOf("type" to type, "page" to page)
            synch = false
            onSuccess {
                try {
                    val errorCode = it.errorCode
                    if (errorCode == null || errorCode != 0) {
                        footPapers.postValue(null)
                        return@onSuccess
                    }
                    val data = it.parseList(PaperListData::class.java)
                    footPapers.postValue(data)
                } catch (e: Exception) {
                    footPapers.postValue(null)
                }
            }
        }
    }

    fun loadHomePapers(isVideo: Boolean, page: Int = 1) {
        // Passes a prebuilt request object instead of a builder block; the result handling lives
        // in homePaperListRequest.
        httpClient(Kue.kue).request(homePaperListRequest(isVideo, page))
    }

    /**
     * Defaults to page 1 with 10 items. Unlike wallpaperList, failures post an empty list here,
     * not null.
     */
    fun loadHomePaperListOne(page: Int = 1, pageSize: Int = 10) {
        httpClient(Kue.kue).request {
            url = "/wall/homePaperList"
            data = mapOf("page" to page, "pageSize" to pageSize)
            onSuccess {
                try {
                    val errorCode = it.errorCode
                    if (errorCode == null || errorCode != 0) {
                        homePaperListOne.postValue(ArrayList())
                        return@onSuccess
                    }
                    val data = it.parseList(PaperListData::class.java)
                    homePaperListOne.postValue(data)
                } catch (e: Exception) {
                    homePaperListOne.postValue(ArrayList())
                }
            }
        }
    }

    fun setWallpaperFoot(type: Int, wall_id: Int, state: Int) {
        httpClient(Kue.kue).request {
            url = "/wall/setFootMark"
            // state is forwarded unchanged; footMarkResult only reports whether the call
            // succeeded.
            data = mapOf(
                "type" to type,
                "wall_id" to wall_id,
                "state" to state,
            )
            synch = false
            onSuccess {
                try {
                    val errorCode = it.errorCode
                    if (errorCode == null || errorCode != 0) {
                        footMarkResult.postValue(-1)
                        return@onSuccess
                    }
                    footMarkResult.postValue(0)
                } catch (e: Exception) {
                    footMarkResult.postValue(-1)
                }
            }
        }
    }


    fun loadPanelFloatRedPackage() {
        GlobalScope.launch {
            // Waits 2.5 seconds before asking the repository, and the delay runs even if the
            // ViewModel is cleared, because GlobalScope is not tied to it.
            delay(2500)
            panelRedPackage.postValue(WallpaperRepository.getPanelRedPackage())
        }
    }

    /**
     * Posts a single page per call; paging state is kept by the caller.
     */
    fun loadWallpaperList(page: Int, type: Int, categoryId: Int) {
        httpClient(Kue.kue).request {
            url = "/wall/paperList"
            data = mapOf("type" to type, "category_id" to categoryId, "page" to page)
            synch = false
            onSuccess {
                try {
                    val errorCode = it.errorCode
                    if (errorCode == null || errorCode != 0) {
                        wallpaperList.postValue(null)
                        return@onSuccess
                    }
                    val data = it.parseList(PaperListData::class.java)
                    wallpaperList.postValue(data)
                } catch (e: Exception) {
                    wallpaperList.postValue(null)
                }
            }
        }
    }

    /**
     * Collected wallpapers go to collectPapers, which is separate from the collect field used by
     * collectState.
     */
    fun loadWallpaperCollect(page: Int, type: Int) {
        httpClient(Kue.kue).request {
            url = "/getCollectV2"
            data = mapOf("type" to type, "page" to page)
            synch = false
            onSuccess {
                try {
                    val errorCode = it.errorCode
                    if (errorCode == null || errorCode != 0) {
                        collectPapers.postValue(null)
                        return@onSuccess
                    }
                    val data = it.parseList(PaperListData::class.java)
                    collectPapers.postValue(data)
                } catch (e: Exception) {
                    collectPapers.postValue(null)
                }
            }
        }
    }

    fun setWallpaperCollect(type: Int, wall_id: Int, state: Int, position: Int) {
        // Uses a prebuilt request like loadHomePapers; its callbacks are defined by
        // setWallpaperCollectRequest.
        httpClient(Kue.kue).request(setWallpaperCollectRequest(type, wall_id, state, position))
    }


    /**
     * Equality and hashing depend only on list and count, both mutable vars, so changing either
     * after the page is stored in a hashed collection breaks lookups.
     */
    data class PaperListPage(var list: List<PaperListData> = java.util.ArrayList(), var count: Int = 0) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is PaperListPage && list == other.list && count == other.count
        }

        override fun hashCode(): Int {
            // For example, a list whose hashCode is 7 with count 3 gives 7 * 31 + 3 = 220.
            return list.hashCode() * 31 + count
        }

        override fun toString(): String {
            // The printed label reads PaperListData2, not the class name, which matters when
            // searching logs.
            return "PaperListData2(list=$list, count=$count)"
        }
    }

    fun addCoin(type: Int, id: Int, count: Int = 0) {
        GlobalScope.launch {
            val coin = WallpaperRepository.addCoin(type, id, count)
            // A null result makes coin?.errorCode null, which never equals 0, so a failed or empty
            // repository reply posts nothing.
            if (coin?.errorCode == 0) {
                addCoinResult.postValue(AddCoin(type, id, count))
            }
        }
    }

    /**
     * Posts only when the repository returns true; on false the observer hears nothing.
     */
    fun addFloatRedPackage(type: Int, count: Int) {
        GlobalScope.launch {
            if (WallpaperRepository.addFloatRedPackageCoin(type))
                floatAddCoin.postValue(AddCoin(type, count, 0))
        }
    }

    fun addPanelRedPackage(type: Int, count: Int) {
        GlobalScope.launch {
            if (WallpaperRepository.addPanelRedPackageCoin(type))
                panelAddCoin.postValue(AddCoin(type, count, 0))
        }
    }

    fun loadActivities() {
        GlobalScope.launch {
            val activityList = WallpaperRepository.getActivityList()
            // Constants is updated before posting, so any observer reacting to activities already
            // finds the same list in Constants.
            Constants.setActivities(activityList)
            activities.postValue(activityList)
        }
    }

    fun loadFloatRedPackage() {
        GlobalScope.launch {
            delay(2500)
            floatRedPackage.postValue(WallpaperRepository.getUserFloatRedPackage())
        }
    }

    fun loadTasks() {
        GlobalScope.launch {
            try {
                // An exception from getTasks is turned into null, so observers must handle a null
                // task list.
                tasks.postValue(WallpaperRepository.getTasks())
            } catch (e: Exception) {
                tasks.postValue(null)
            }
        }
    }

    /**
     * count and state default to 0. Each call launches its own coroutine, so concurrent checks can
     * post out of order.
     */
    fun checkIsNeedCheck(type: String, id: Int, count: Int = 0, state: Int = 0) {
        GlobalScope.launch {
            val need = WallpaperRepository.checkIsNeedUnLock(type, id, count, state)
            checkResult.postValue(need)
        }
    }

    /**
     * 上报解锁
     */
    fun reportUnlock(type: String, id: Int) {
        // Fire-and-forget from this class's view: whatever happens with the reply is decided by
        // reportUnlockRequest.
        httpClient(Kue.kue).request(reportUnlockRequest(type, id))
    }

    // ---- wallpaper player (/mitefen/dynamic_player, g11): its lists, unlock check and collect state ----
    private val outsidePapers = MutableLiveData<List<PaperListData>>()
    /**
     * These player fields are private and exposed only through the read-only accessors below, so
     * only this class can post to them.
     */
    private val unlockResult = MutableLiveData<Boolean>()
    private val categoryPapers = MutableLiveData<List<PaperListData>>()
    private val recommendPapers = MutableLiveData<List<PaperListData>>()
    private val typePapers = MutableLiveData<List<PaperListData>>()

    /** The player opened from outside the wallpaper tabs: its next pages come from the home feed. */
    fun outsideList(): LiveData<List<PaperListData>> = outsidePapers

    /** Page [page] of the home feed (/wall/homePaperList) into [outsideList]; an empty list on failure. */
    fun loadOutsideList(page: Int) {
        loadPlayerPage("/wall/homePaperList", mapOf("page" to page), outsidePapers)
    }

    /** Whether the wallpaper can be set at once: true when it is not locked for the user (/camera/check_lock). */
    fun unlockState(): LiveData<Boolean> = unlockResult

    /**
     * Passes count 0 and leaves state at the repository's default, then posts the boolean into
     * unlockResult as soon as it is known.
     */
    fun checkUnlock(type: String, id: Int) {
        GlobalScope.launch {
            unlockResult.postValue(WallpaperRepository.checkIsNeedUnLock(type, id, 0))
        }
    }

    /** The outcome of [setWallpaperCollect]. */
    fun collectState(): LiveData<CollectEntity> = collect

    /** The next pages of a category's wallpapers of a type (/wall/paperList). */
    fun categoryList(): LiveData<List<PaperListData>> = categoryPapers

    fun loadCategoryList(page: Int, type: Int, categoryId: Int) {
        // Writes to categoryPapers, not wallpaperList, so the player's paging does not disturb the
        // category screen.
        loadPlayerPage("/wall/paperList", mapOf("type" to type, "category_id" to categoryId, "page" to page), categoryPapers)
    }

    /** The next pages of the recommended tab: all wallpapers of a type (/wall/paperList without a category). */
    fun recommendList(): LiveData<List<PaperListData>> = recommendPapers

    fun loadRecommendList(page: Int, type: Int) {
        loadPlayerPage("/wall/paperList", mapOf("type" to type, "category_id" to -1, "page" to page), recommendPapers)
    }

    /** The next pages of a type's list; the player only observes it. */
    fun typeList(): LiveData<List<PaperListData>> = typePapers

    /**
     * Shared loader for the player lists. It needs no error or exception handler beyond the catch,
     * because every outcome posts a list.
     */
    private fun loadPlayerPage(path: String, params: Map<String, Any>, into: MutableLiveData<List<PaperListData>>) {
        httpClient(Kue.kue).request {
            url = path
            data = params
            synch = false
            onSuccess {
                try {
                    // A null errorCode is not equal to 0 and so takes the empty branch, and a null
                    // parse result also becomes an empty list. For example, errorCode 0 with three
                    // items posts those three, while errorCode 2 posts [].
                    into.postValue(if (it.errorCode == 0) it.parseList(PaperListData::class.java) ?: emptyList() else emptyList())
                } catch (e: Exception) {
                    into.postValue(emptyList())
                }
            }
        }
    }
}
