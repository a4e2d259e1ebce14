package com.mx.mitefen.data

import data.BaseEntity

/**
 * Fields default to 0 but are nullable, so each can still hold null.
 */
class TaskEntity : BaseEntity() {
    var id: Int? = 0 //金币任务ID
    var receive_coin_status: Int? = 0// 领取状态 0没任务领取 1是可以领取 2是已领取
    var coin: Int? = 0//对应的金币数量
}
