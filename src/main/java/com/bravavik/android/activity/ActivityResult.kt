package com.bravavik.android.activity

import android.content.Intent

/**
 * @param data 回传数据
 */
data class ActivityResult(
    var requestCode: Int,
    val resultCode: Int,
    val data: Intent?
)
