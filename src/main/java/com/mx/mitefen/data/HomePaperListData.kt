package com.mx.mitefen.data

// 获取首页列表
data class HomePaperListData(
    var id: Int,
    var type: Int, // 0:视频/1：动图/2：图片/3：无效壁纸
    var is_lock: Int, // 1：是
    var is_home: Int,
    var origin_image: String,
    var origin_video: String,
    var thumb_image: String,
    var source: String,
    var lock_type: Int,
    var list_thumb_image: String
)
