package com.mx.drarono.wxapi

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zm.common.Kue

/** The app's WeChat API handle, registered once with the app id. */
object WxPayHelper {
    const val APP_ID = "YOUR_WX_APP_ID"

    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(Kue.context, APP_ID, true).also { it.registerApp(APP_ID) }
    }

    fun getWxApi(): IWXAPI = api
}
