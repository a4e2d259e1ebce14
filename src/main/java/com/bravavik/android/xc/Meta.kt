package com.bravavik.android.xc

import android.os.Build

import configs.Constants

/**
 * @Description
 * 公共参数中的元信息
 */
data class Meta(
    val platform: String = "android", //	客户端平台标识
    val ver: String = Constants.b0.b0(),   //	客户端版本号
    val udi: String? = Constants.b0.U(),       //	移动设备唯一标识
    val uid: Int? = Constants.b0.W(), //	用户ID
    val device_brand: String = Build.BRAND, //	设备品牌
    val device_model: String = Build.MODEL,//	设备型号
    val mid: String = Constants.b0.y(),         //	应用市场ID
    val qid: String = Constants.b0.K()             //	项目ID
)
