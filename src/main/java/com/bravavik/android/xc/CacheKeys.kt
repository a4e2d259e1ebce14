package com.bravavik.android.xc

/**
 * Every value here is a storage or event key, matched exactly and case-sensitively, for example
 * "first_Login" versus "FIRST_LOGIN". Changing a value means data saved under the old string is no
 * longer found. Values must stay distinct, because two constants with one string address the same
 * entry. UPDATE_HOMEPAGER_LOCK and UPDATE_HOMEPAGER_LOCK_ALT already share a string, so anything
 * written through one is read through the other. A new key must not reuse an existing string
 * unless that sharing is intended. Renaming a constant is safe as long as its string value stays
 * the same.
 */
object CacheKeys {
    /** -------------------------------壁纸模块-----------------------------------*/
//<editor-fold desc="壁纸模块">
    //用户自定义锁屏页面的路径
    const val LOCK_SCREEN_PATH = "lock_screen_path"

    //更新壁纸列表位置
    const val UPDATE_PAPER_LIST_POSITION = "update_paper_list_position"

    //解锁弹窗显示日期
    const val UNLOCK_DIALOG_SHOW_DATE = "unlock_dialog_show_date"

    //更新裁剪图的来源页
    const val UPDATE_CROP_IMG_SRC = "update_crop_img_src"

    //更新壁纸的分类选中状态
    const val UPDATE_CATEGORY_INDEX = "update_category_index"

    //通知跳转地址
    const val NOTIFICATION_URL = "notification_url"

    //极光的推送id
    const val JIGUANG_CID = "jiguang_cid"

    //更新首页锁屏页面数据
    const val UPDATE_HOMEPAGER_LOCK = "update_homepager_lock"
//</editor-fold>

    /** -------------------------------全局模块-----------------------------------*/
//<editor-fold desc="全局模块">
    //与UPDATE_HOMEPAGER_LOCK取值相同
    const val UPDATE_HOMEPAGER_LOCK_ALT = "update_homepager_lock"

    //返回首页
    const val BACK_TO_HOME = "back_to_home"

    //刷新图片文件夹
    const val REFRESH_PIC_FOLDER = "refresh_pic_folder"

    //刷新收藏数据
    const val REFRESH_COLLECT = "refresh_collect"

    //云控模块点击
    const val YUN_KONG_MODULE_CLICK = "yun_kong_module_click"

    //换背景tab返回
    const val TAB_CUT_OUT_BG_BACK = "tab_cut_out_bg_back"

    //gdk sdk弹窗的uv时间
    const val GDKSDKDIALOG_UV_TIME = "gdksdkdialog_uv_time"

    //gdk sdk弹窗的uv天数
    const val GDKSDKDIALOG_UV_DAY = "gdksdkdialog_uv_day"

    //gdk sdk弹窗加入池
    const val GDKSDKDIALOG_ADD_POOL = "gdksdkdialog_add_pool"

    //更新广点通安装状态
    const val UPDATE_GDTINSTALL = "update_gdtinstall"

    //用户停留的app时间
    const val STAY_APP = "stay_app"

    //存储最新封禁数据
    const val REPORT_NEWBLACKLIST = "report_newblacklist"

    //存储最新封禁时间
    const val REPORT_NEWBLACKLIST_TIME = "report_newblacklist_time"

    //推送开关状态
    const val PUSH_OPEN = "push_open"

    //震动开关状态
    const val VIBRATE_OPEN = "vibrate_open"

    //铃声开关状态
    const val RING_OPEN = "ring_open"

    //首次启动登录状态
    const val FIRST_LOGIN = "first_Login"

    //搜索历史记录
    const val SEARCH_HISTORY = "search_history"

    //华为推送
    const val HUAWEI_PUSH = "huawei_push"

    //个推cid缓存
    const val GETUI_CID = "GETUI_CID"

    //OPPO cid缓存
    const val OPPO_CID = "OPPO_CID"

    //vivo cid缓存
    const val VIVO_CID = "VIVO_CID"

    //华为 cid缓存
    const val HUAWEI_CID = "HUAWEI_CID"

    //小米cid缓存
    const val XM_CID = "XM_CID"

    //新人引导缓存
    const val NEWCOMER = "NEWCOMER"

    //新人引导完缓存
    const val NEWCOMER_COMPLETE = "NEWCOMER_COMPLETE"

    //每天一次的缓存
    const val ONCEADAY = "ONCEADAY"

    //推送跳转
    const val PUSHGO = "PUSHGO"

    //定位信息
    const val LOCATION_INFO = "location_info"

    //更新弹窗 保存下载来源
    const val DOWNLOAD_APK_FROM = "DOWNLOAD_APK_FROM"

    //更新弹窗 保存渠道id
    const val DOWNLOAD_APK_SSPNAME = "DOWNLOAD_APK_SSPNAME"

    //更新弹窗 保存策略id
    const val DOWNLOAD_APK_STRATEGYID = "DOWNLOAD_APK_STRATEGYID"

    //活动列表数据
    const val ACT_LIST_DATA = "act_list_data"

    //邀请金币数
    const val INVITE_COIN_NUM = "invite_coin_num"

    //更新导航栏背景色
    const val UPDATE_NAVIGATION_BG_COLOR = "update_navigation_bg_color"

    //导航栏角标显示日期
    const val NAVIGATION_BADGE_SHOW_DATE = "navigation_badge_show_date"

    /**
     * 保存下拉面板红点显示
     */
    const val PANEL_RED = "panel_red"

    /**
     * 气泡金币数
     */
    const val QIPAO_COIN = "qipao_coin"

    /**
     * 视频桌面路径
     */
    const val VIDEO_DESKTOP_PATH = "video_desktop_path"
//</editor-fold>
}
