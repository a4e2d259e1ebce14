/*
 * Builds an asynchronous request configuration that sets a wallpaper's collect state. Every
 * outcome is posted to collect as a CollectEntity carrying the requested state. On response code 0
 * the second field is the caller's successState. On a non-zero code, an exception, or a request
 * error it is -1, which lets observers tell success from failure.
 */
package com.mx.mitefen.viewmodel

import com.mx.mitefen.data.CollectEntity
import com.zm.common.repository.http.okhttp.RequestWrapper
import configs.responseCode
import configs.responseMessage

internal fun WallpaperViewModel.setWallpaperCollectRequest(
    type: Int,
    wallId: Int,
    state: Int,
    successState: Int
): RequestWrapper.() -> Unit {
    return {
        url = "/setCollectV2"
        data = mapOf("type" to type, "wall_id" to wallId, "state" to state)
        setSynch(false)
        success {
            try {
                if (it.responseCode() == 0) {
                    collect.postValue(
                        CollectEntity(
                            state,
                            successState,
                            error_message = it.responseMessage()
                        )
                    )
                } else {
                    collect.postValue(
                        CollectEntity(
                            state,
                            -1,
                            error_message = it.responseMessage()
                        )
                    )
                }
            } catch (e: java.lang.Exception) {
                collect.postValue(CollectEntity(state, -1, error_message = it.responseMessage()))
            }
        }
        error {
            // The error handler posts a fixed message instead of a server message.
            collect.postValue(CollectEntity(state, -1, error_message = "后端接口请求失败"))
        }
    }
}
