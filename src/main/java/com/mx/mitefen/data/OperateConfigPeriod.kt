package com.mx.mitefen.data

// 弹窗周期
data class OperateConfigPeriod(
    val start: String,
    val end:String
)
