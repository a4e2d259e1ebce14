/*
 * Collects the app's network endpoints as strings: full URLs built from fixed hosts, and relative
 * paths that only work once joined to a base. The full URLs are ordinary vals, set when the object
 * is first accessed. Each image-processing URL is photoBaseUrl followed by a fixed suffix. The
 * paths are compile-time constants, so they can be inlined or used inside annotations. No entry
 * depends on input, so every value stays fixed for the life of the process.
 */
package com.bravavik.android.xc

object ApiUrls {
    /**
     * 域名地址
     */
    val baseUrl : String = "https://main.app-host.example/"
    /**
     * No trailing slash here, while baseUrl ends with one, so the result has a single separator
     * before "api". Each path constant below begins with a slash, so appending one adds exactly
     * one more separator.
     */
    val apiUrl : String = "${baseUrl}api"
    /**
     * A separate host that nothing else in this object is built from. It keeps a trailing slash,
     * so a segment appended to it should not start with one.
     */
    val backhaulUrl : String = "https://callback.partner-host.example/"
    /**
     * 图片相关域名
     */
    val photoBaseUrl : String = "https://media.app-host.example/api"
    /**
     * The braces only interpolate photoBaseUrl. Because photoBaseUrl has no trailing slash, this
     * suffix and every one after it must begin with a slash.
     */
    val cameraFilterListUrl : String = "${photoBaseUrl}" + "/camera/filter_list"
    val comicUrl : String = "${photoBaseUrl}" + "/handle_image/comic"
    val changeAgePicUrl : String = "${photoBaseUrl}" + "/handle_image/change_age_pic"
    val swapGenderPicUrl : String = "${photoBaseUrl}" + "/handle_image/swap_gender_pic"
    val mattingUrl : String = "${photoBaseUrl}" + "/baidu/matting"
    val imageByFilterUrl : String = "${photoBaseUrl}" + "/baidu/get_image_by_filter"
    val imageToVideoUrl : String = "${photoBaseUrl}" + "/handle_image/image_to_video"
    val videoByJobIdUrl : String = "${photoBaseUrl}" + "/handle_image/get_video_by_job_id"

    /**
     * Built the same way as cameraFilterListUrl, from photoBaseUrl plus a camera suffix.
     */
    val cameraBackgroundListUrl : String = "${photoBaseUrl}" + "/camera/background_list"

    /**
     * From here down, every entry is a relative path beginning with a slash and carries no host.
     * Its effect depends on the base it is appended to, such as apiUrl.
     */
    const val collectV2Path: String = "/getCollectV2"
    // 广告
    const val adDeliveryPath: String = "/get_ad_delivery"
    const val setFootMarkPath: String = "/wall/setFootMark"
    const val delayPath: String = "/get/delay"
    // 获取足迹
    const val getFootMarkPath: String = "/wall/getFootMark"
    const val noReportListPath: String = "/ad/get_no_report_list"
    const val checkLockPath: String = "/camera/check_lock"
    const val unlockPath: String = "/camera/unlock"
    const val randomCoinListPath: String = "/getRandomCoin/getCoinList"
    const val addRandomCoinPath: String = "/getRandomCoin/addCoin"
    // 金币信息
    const val coinInfoPath: String = "/coin/info"
    const val activityListPath: String = "/homePage/getActivityList"
    /**
     * Holds the same text as bannersPath, so either name reaches the same path.
     */
    const val bannerListPath: String = "/banners"
    const val userFloatRedPackagePath: String = "/floatRedPackage/getUserFloatRedPackage"
    const val addFloatRedPackageCoinPath: String = "/floatRedPackage/addCoin"
    const val userPanelRedPackagePath: String = "/floatRedPackage/getUserPanelRedPackage"
    const val addPanelCoinPath: String = "/floatRedPackage/addPanelCoin"
    // 验证码
    const val sendCodePath: String = "/send_code"
    // 断言验证码
    const val checkSendCodePath: String = "/check/send_code_check"
    // 手机号码登录
    const val loginPhonePath: String = "/login/phone"
    // 游客模式
    const val loginTempPath: String = "/login/temp"
    // 微信登录
    const val loginWxPath: String = "/login/wx"
    // token刷新
    const val refreshPath: String = "/refresh"
    const val deleteUserPath: String = "/user/delete"
    const val defaultSearchListPath: String = "/search/default/list"
    // 手机号绑定
    const val bindPhonePath: String = "/bind/phone"
    /**
     * Both the name and the path text spell it "regist". Changing the path text changes which path
     * the request targets.
     */
    const val registDevicePath: String = "/regist_device"
    // 绑定微信
    const val bindWxPath: String = "/bind/wx"
    const val appListPath: String = "/app/list"
    const val uploadPath: String = "/upload"
    const val sspPath: String = "/ssp"
    const val userPayPath: String = "/user/pay"
    const val errorPath: String = "/error"
    // 添加反馈
    const val addFeedbackPath: String = "/user/feedback/add"
    const val newNavPath: String = "/nav/getNewNav"
    // 反馈列表
    const val feedbackListPath: String = "/user/feedback/list"
    // 上传设备信息
    const val saveDevicePath: String = "/save_device"
    // 个人信息请求
    const val userPath: String = "/user"
    const val homePaperListPath: String = "/wall/homePaperList"
    const val cidUploadPath: String = "/push/cid_upload"
    // 邀请的人的信息
    const val invitationOtherUserPath: String = "/userInvitation/invitationOtherUser"
    // 极光id上传
    const val jiguangCidUploadPath: String = "/push/JiguangCidUpload"
    const val asyncTimePath: String = "/getAsyncTime"
    const val auroraStatePath: String = "/push/aurora_state"
    const val jinpinPath: String = "/jinpin"
    const val contactQqPath: String = "/getContactQQ"
    // 配置
    const val configPath: String = "/get_config"
    const val planeWinPath: String = "/plane/win"
    // 任务相关
    const val tasksPath: String = "/bddTask/getTasks"
    const val planeAdViewPath: String = "/plane/ad_view"
    const val receiveCoinPath: String = "/bddTask/callReceiveCoin"
    const val jumpWinPath: String = "/jump/win"
    const val finishTaskPath: String = "/bddTask/finishTask"
    const val jumpAdViewPath: String = "/jump/ad_view"
    const val saveSecretBoxCoinPath: String = "/secretBox/saveSecretBoxCoin"
    // 二维码信息
    const val shareQrcodeDataPath: String = "/shareQrcode/getData"
    // 获取华为开关
    const val switchStatusPath: String = "/huawei/switchStatus"
    // 请求弹窗
    const val popConfigsPath: String = "/pop/configs"
    // 悬浮红包
    const val floatRedPackageSettingPath: String = "/floatRedPackage/setting"
    const val popSendCoinPath: String = "/pop/send_coin"
    const val categoryPath: String = "/wall/getCategory"
    // 获取主题列表
    const val appSkinPath: String = "/homePage/getAppSkin"
    const val rotationPath: String = "/wall/getRotation"
    const val cameraModulePath: String = "/camera/module"
    // 壁纸列表的请求
    const val paperListPath: String = "/wall/paperList"
    /**
     * Same value as bannerListPath; editing one does not change the other.
     */
    const val bannersPath: String = "/banners"
    const val setCollectV2Path: String = "/setCollectV2"
    // 引导图获取
    const val guidesPath: String = "/guides/get_guides"
}
