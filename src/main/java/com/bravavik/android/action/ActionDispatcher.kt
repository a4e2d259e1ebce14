/*
 * Exposes one dispatch entry point taking an action name and string parameters.
 */
package com.bravavik.android.action

object ActionDispatcher {
    fun dispatch(action: String, params: List<String>){}
}
