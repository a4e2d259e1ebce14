/*
 * Bridge handler that stores one string preference from JSON such as {"key":"a","value":"b"}. It
 * replies "1" on success, or "0" when parsing fails or either field is missing.
 */
package com.mx.brivonix.task.component

import android.content.SharedPreferences
import com.zm.common.Kue
import configs.sharedPreferences
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object SharedPrefsWriteHandler: WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val jsonObject = JSONObject(data.toString())
            val sharedPreferences =  sharedPreferences(Kue.get())
            val edit: SharedPreferences.Editor =sharedPreferences.edit()
            // getString turns a non-string value such as 5 into "5"; apply writes the change
            // asynchronously.
            edit.putString(jsonObject.getString("key"),jsonObject.getString("value"))
            edit.apply()
            callback.onResult("1")
        }catch (e: Throwable){
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
