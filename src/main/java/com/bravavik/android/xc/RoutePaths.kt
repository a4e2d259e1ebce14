package com.bravavik.android.xc

/**
 * 路由路径常量
 */
object RoutePaths {
    /**--------------------------------壁纸相关----------------------------------------*/
    /**
     * 图片粘贴页
     */
    const val PIC_PASTE = "/mitefen/pic_paste"

    /**
     * 图片保存页
     */
    const val PIC_SAVE = "/mitefen/pic_save"

    /**
     * GPU美图
     */
    const val PIC_GPU = "/mitefen/pic_gpu"

    /**
     * 图片多重特效
     */
    const val PIC_MULTI_EFFECT = "/mitefen/pic_multi_effect"

    /**
     * 抠图换背景页
     */
    const val CUT_OUT_BG_PAGE = "/mitefen/cut_out_bg_page"

    /**
     * tab换背景
     */
    const val TAB_BG = "/mitefen/tab_bg"

    /**
     * banner 一键抠图页
     */
    const val BANNER_CUT_OUT = "/mitefen/banner_cut_out"

    /**
     * tab相机
     */
    const val TAB_CAMERA = "/mitefen/tab_camera"

    /**
     * 多选图片(相册)
     */
    const val MULTI_SELECT_ALBUM = "/mitefen/multi_select_album"

    /**
     * 视频预览
     */
    const val PREVIEW_VIDEO = "/mitefen/preview_video"

    /**
     * 视频生成成功
     */
    const val VIDEO_MAKE_SUCCESS = "/mitefen/video_make_success"

    /**
     * 视频特效页
     */
    const val VIDEO_ANIMATION = "/mitefen/video_animation"

    /**
     * tab相册
     */
    const val TAB_ALBUM = "/mitefen/tab_album"

    /**
     * 调用相机
     */
    const val TAKE_CAMERA = "/mitefen/take_camera"

    /**
     * 相机处理页
     */
    const val CAMERA_HANDLE = "/mitefen/camera_handle"

    /**
     * 图片预览
     */
    const val PIC_PREVIEW = "/mitefen/pic_preview"

    /**
     * 小视频
     */
    const val SMALL_VIDEO = "/mitefen/small_video"

    /**
     * 滤镜拍照
     */
    const val FILTER_TAKE_CAMERA = "/mitefen/filter_take_camera"

    /**
     * 预裁剪界面
     */
    const val PIC_PRE_CUT = "/mitefen/pic_pre_cut"

    /**
     * 特效界面
     */
    const val PIC_ANIMATION = "/mitefen/pic_animation"

    /**
     * 图片处理完成预览
     */
    const val PIC_HANDLE_SUCCESS_PREVIEW = "/mitefen/pic_handle_success_preview"

    /**
     * 动态壁纸预览播放界面
     */
    const val DYNAMIC_PLAYER = "/mitefen/dynamic_player"

    /**--------------------------------任务相关----------------------------------------*/

    /**
     * 任务中心的上级目录
     */
    const val MODULE_TASK = "/module_task"

    /**
     * 任务中心 首页
     */
    const val TASK_INDEX = "/module_task/index"

    /**
     * 任务中心 页面
     */
    const val TASK_PAGE = "/module_task/page"

    /**
     * 任务中心 活动
     */
    const val TASK_ACTIVE = "/module_task/active"

    /**-------------------------app主页面相关-----------------------------------*/

    /**
     * 主页面
     */
    const val MAIN_ACTIVITY = "/main/mainActivity"

    /**
     * 个人中心模块
     */
    const val MINE = "/module_mine"

    /**
     * app
     */
    const val APP = "/app"

    /**--------------------------------个人中心相关----------------------------------------*/

    /**
     * 个人中心 主页
     */
    const val MINE_INDEX = "/module_mine/index"

    /**
     * app主页面
     */
    const val APP_INDEX = "/app/index"

    /**
     * 个人中心 记录
     */
    const val MINE_RECORD = "/module_mine/index/record"

    /**
     * 闪屏页
     */
    const val SPLASH = "/app/splash"

    /**
     * 个人中心 消息
     */
    const val MINE_MESSAGE = "/module_mine/index/message"

    /**
     * 闪屏桥接页
     */
    const val SPLASH_BRIDGE = "/app/splash_bridge"

    /**
     * 个人中心
     */
    const val MINE_MYCENTER = "/module_mine/index/mycenter"

    /**
     * 性别页
     */
    const val SEX = "/app/sex"

    /**
     * 个人中心 帮助
     */
    const val MINE_HELP = "/module_mine/index/help"

    /**
     * 闪屏广告页
     */
    const val SPLASH_AD = "/app/splashAd"

    /**
     * 个人中心 关于
     */
    const val MINE_ABOUT = "/module_mine/index/about"

    /**--------------------------------天气相关----------------------------------------*/

    /**
     * 天气模块
     */
    const val WEATHER = "/module_weather"

    /**
     * 个人中心 设置
     */
    const val MINE_SETTING = "/module_mine/index/setting"

    /**
     * 天气 子页面
     */
    const val WEATHER_CHILD = "/module_weather/child"

    /**
     * 个人中心 登录
     */
    const val MINE_LOGIN = "/module_mine/index/login"

    /**
     * 天气 空气质量
     */
    const val WEATHER_AIR_QUALITY = "/module_weather/air_quality"

    /**
     * 个人中心 手机号登录
     */
    const val MINE_PHONE_LOGIN = "/module_mine/index/phonelogin"

    /**
     * 天气 72小时
     */
    const val WEATHER_SEVENTY_TWO = "/module_weather/seventy_two"

    /**
     * 个人中心 协议
     */
    const val MINE_AGREEMENT = "/module_mine/index/agreement"

    /**--------------------------------壁纸相关----------------------------------------*/
    /**
     * 壁纸模块
     */
    const val WALLPAPER = "/mitefen"

    /**
     * 个人中心 反馈
     */
    const val MINE_FEEDBACK_SEND = "/module_mine/index/feedback_send"

    /**
     * 引导页
     */
    const val APP_FIRST = "/app/first"

    /**
     * 个人中心 浏览器
     */
    const val MINE_BROWSER = "/module_mine/browser"

    /**
     * 壁纸主页
     */
    const val WALLPAPER_HOME = "/mitefen/home"

    /**
     * 个人中心 隐私
     */
    const val MINE_SECRETS = "/module_mine/index/secrets"

    /**
     * 壁纸分类的页面
     */
    const val WALLPAPER_HOMEPAGER = "/mitefen/homepager"

    /**
     * 个人中心 隐私(华为)
     */
    const val MINE_SECRETS_HW = "/module_mine/index/secrets_hw"

    /**
     * 壁纸 扣图
     */
    const val WALLPAPER_CUTOUT = "/mitefen/cutout"

    /**
     * 个人中心 新设置
     */
    const val MINE_NEW_SETTING = "/module_mine/new_setting"

    /**
     * 热门广告页面
     */
    const val WALLPAPER_HOTAD = "/mitefen/hotad"

    /**
     * 服务配置
     */
    const val SERVICE = "service"

    /**
     * 壁纸主页面
     */
    const val WALLPAPER_MAIN = "/mitefen/main"

    /**
     * 服务配置
     */
    const val BALANCE_SERVICE = "/balance/service"

    /**
     * 壁纸全部页面
     */
    const val WALLPAPER_ALL = "/mitefen/all"

    /**
     * 服务配置
     */
    const val SHARE_SERVICE = "/share/service"

    /**
     * 收藏与足迹
     */
    const val WALLPAPER_COLLECT_FOOT = "/mitefen/collect_foot"

    /**
     * 服务配置
     */
    const val MINE_SERVICE = "/mine/service"

    /**
     * 选中相册
     */
    const val WALLPAPER_SELECT_ALBUM = "/mitefen/select_album"

    /**
     * 主模块服务
     */
    const val MAIN_SERVICE = "/main/service"

    /**
     * 选中相册(全部)
     */
    const val WALLPAPER_SELECT_ALBUM_ALL = "/mitefen/select_album_all"

    /**
     * 项目的appid
     */
    const val APP_ID = "YOUR_APP_ID"

    /**
     * 相册文件夹选择
     */
    const val WALLPAPER_SELECT_ALBUM_FOLDER = "/mitefen/select_album_folder"

    /**
     * 壁纸编辑页面
     */
    const val WALLPAPER_PIC_EDIT = "/mitefen/pic_edit"

    /**
     * 壁纸裁减页面
     */
    const val WALLPAPER_PIC_CROP = "/mitefen/pic_crop"

    /**
     * 壁纸滤镜页面
     */
    const val WALLPAPER_PIC_FILTER = "/mitefen/pic_filter"
}
