/*
 * Builds an asynchronous request configuration that reports an unlocked item's type and id, with
 * no response handler.
 */
package com.mx.mitefen.viewmodel

import com.zm.common.repository.http.okhttp.RequestWrapper

/**
 * @method 上报已解锁的数据
 */
internal fun reportUnlockRequest(type: String, id: Int): RequestWrapper.() -> Unit {
    return {
        url = "/camera/unlock"
        data = mapOf("type" to type, "id" to id)
        setSynch(false)
    }
}
