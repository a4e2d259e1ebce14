/*
 * Builds a request configuration for a category's wallpaper list, asking for 10 items. The success
 * handler parses each JSON entry into a PaperListData, wraps it in TempHomeListData with its
 * class_id, and posts the list. The list goes to homeTempList or paperTempList depending on
 * isHome. A non-zero code or any parse failure posts an empty list.
 */
package com.mx.mitefen.viewmodel

import com.zm.common.repository.http.okhttp.RequestWrapper
import configs.responseCode
import data.PaperListData
import data.TempHomeListData
import org.json.JSONObject

internal fun WallpaperViewModel.homePaperListRequest(
    isHome: Boolean,
    categoryId: Int
): RequestWrapper.() -> Unit {
    return {
        // Example: categoryId 7 gives "/sucai/list/1/1/7" when isHome is true and
        // "/sucai/list/2/5/7" otherwise.
        url = "${if (isHome) "/sucai/list/1/1/" else "/sucai/list/2/5/"}${categoryId}"
        data = mapOf("pageSize" to 10)
        success {
            val temp: ArrayList<TempHomeListData> = arrayListOf()
            try {
                if (it.responseCode() == 0) {
                    val list = arrayListOf<PaperListData>()
                    val jn =
                        JSONObject(it.body()).getJSONObject("data").getJSONArray("list")
                    for (index in 0 until jn.length()) {
                        // getInt and getString throw on a missing or mistyped key, and the catch
                        // below handles that.
                        val json = jn[index] as JSONObject
                        list.add(PaperListData().apply {
                            id = json.getInt("id")
                            name = json.getString("name")
                            class_id = json.getInt("class_id")
                            pic = json.getString("pic")
                            url = json.getString("url")
                            preface = json.getString("preface")
                            is_collect = json.getInt("is_collect")
                        })
                    }
                    if (list.isNotEmpty()) {
                        list.forEach { item ->
                            temp.add(TempHomeListData(item, item.class_id, null))
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                // Makes sure an empty list is posted after any failure.
                temp.clear()
            }
            // Posting happens on every path, so observers always receive a result, which is empty
            // on error.
            if (isHome) {
                homeTempList.postValue(temp)
            } else {
                paperTempList.postValue(temp)
            }
        }
    }
}
