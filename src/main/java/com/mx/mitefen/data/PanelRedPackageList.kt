package com.mx.mitefen.data

/**
 * 控制面版悬浮标红包配置
 *
 * description：数据为空或者status为0时隐藏，status为1时显示；如果数据中的coin字段全为-1，隐藏金币和底色，coin字段不为-1金币居中显示，否则底部显示4个任务和金币
 */
data class PanelRedPackageList(
    val status: Int,
    val list: List<FloatRedPackage>?
)
