/*
 * Boolean value callback that discards whatever result it receives.
 */
package com.mx.brivonix.task.component

import android.webkit.ValueCallback

object EmptyBooleanCallback:ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {
    }

}
