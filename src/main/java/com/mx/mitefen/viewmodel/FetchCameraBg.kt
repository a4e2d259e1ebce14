/*
 * Fetches a page of camera background items asynchronously and posts the result to cameraBg as a
 * CameraBgEntity. On success it holds the parsed list with an empty message. Otherwise it holds
 * null with the server's message or a fixed failure text. When unlockId matches an item, that item
 * is marked unlocked and moved to the front before posting.
 */
package com.mx.mitefen.viewmodel

import com.bravavik.android.xc.ApiUrls
import com.mx.mitefen.data.CameraBg
import com.mx.mitefen.data.CameraBgEntity
import com.zm.common.Kue
import configs.httpClient
import configs.parseList
import configs.responseCode
import configs.responseMessage
import java.util.Collections

/**
 * 请求刘海背景列表
 * @param type:类型
 * @param categoryId:分类id
 * @param page:页码
 * @param unlockId:解锁id
 */
internal fun WallpaperViewModel.fetchCameraBg(type: Int, categoryId: Int, page: Int, unlockId: Int) {
    httpClient(Kue.getKue()).request {
        setUrl(ApiUrls.cameraBackgroundListUrl)
        // Every request asks for a fixed page size of 60 items.
        setData(mapOf("type" to type, "category_id" to categoryId, "page" to page, "page_size" to 60))
        setSynch(false)
        success {
            try {
                if (it.responseCode() == 0) {
                    val data = it.parseList(CameraBg::class.java)
                    // An unlockId of -1 means there is no item to unlock, so the list is posted as
                    // returned.
                    if (unlockId == -1) {
                        cameraBg.postValue(CameraBgEntity(data, ""))
                    } else {
                        for (item in data) {
                            if (item.id == unlockId) {
                                item.is_lock = 0 //如果解锁了，则锁的状态就为0
                                // Swaps the match with index 0, so the former first item takes the
                                // match's old slot. For example, a match at index 4 gives the
                                // order 4,1,2,3,0. The early return then stops the loop over the
                                // changed list.
                                Collections.swap(data, 0, data.indexOf(item))
                                cameraBg.postValue(CameraBgEntity(data, ""))
                                return@success
                            }
                        }
                        // Reached only when no item matches unlockId.
                        cameraBg.postValue(CameraBgEntity(data, ""))
                    }
                } else {
                    cameraBg.postValue(CameraBgEntity(null, it.responseMessage()))
                }
            } catch (e: Exception) {
                // Any exception while parsing or handling results in a null list with a fixed
                // error text.
                cameraBg.postValue(CameraBgEntity(null, "接口请求失败"))
            }
        }
    }
}
