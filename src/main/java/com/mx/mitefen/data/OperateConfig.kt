package com.mx.mitefen.data

// 首页弹窗配置
data class OperateConfig(
    val uid: Int,
    val pop_id: Int,
    val pop_type: Int,
    val pic: String,
    val url: String,
    val coin: Int,
    val pop_style: Int,
    val ad_pos: String, // ad_pos：pop_type等于1： ad_popup pop_type等于2 video_ad_popu
    val popup_time_type: Int, // popup_time_type：0：每次都弹/1：仅第一次进入弹/2：按周期弹
    val popup_frequency: Int, // popup_frequency：弹窗次数
    val popup_interval: Long, // popup_interval：弹窗事件间隔 毫秒
    val popup_period: List<OperateConfigPeriod>?, // popup_period：弹窗时间段
    val close_btn: Int? = 0,
)
