/*
 * Bridge handler that checks a strategy event message for the act, name and strategy_id fields. It
 * replies "1" when all three are present and readable. The act value is matched against a fixed
 * set of event names.
 */
package com.mx.brivonix.task.component

import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object StrategyEventHandler:WVJBWebView.WVJBHandler<Any, Any>{

    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val jsonObject = JSONObject(data.toString())
            // A message missing any of the three fields gets no reply at all.
            if(jsonObject.has("act") && jsonObject.has("name") && jsonObject.has("strategy_id")){
                val act = jsonObject.getString("act")
                val name = jsonObject.getString("name")
                // getInt accepts a numeric string like "7". A value such as "x" throws, which
                // sends "0" from the catch.
                val strategyId = jsonObject.getInt("strategy_id")
                when (act) {
                        "apply"-> {

                        }
                        "apply_sucess"-> {

                        }
                        "click_baidussp"-> {

                        }
                        "timeout"-> {

                        }
                        "loading"-> {

                        }
                        "fail"-> {

                        }
                        "entrance"-> {

                        }
                    }
                callback.onResult("1")
            }
        }catch (e:Throwable){
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
