package com.bravavik.android.menu

import com.mx.brivonix.mine.R
import com.mx.brivonix.mine.model.MinelistEntity

/**
 * The rows of the "mine" menu. Only the two pages the mine module's code itself opens with a
 * title are listed: the collection (as the settings screen opens it) and the settings.
 */
object MineMenuProvider {
    fun getMenuList(): ArrayList<MinelistEntity> = arrayListOf(
        MinelistEntity().apply {
            title = "我的收藏"
            router = "/mitefen/collect_foot"
            map = mapOf("pageType" to 0, "title" to "我的收藏")
            icon = R.drawable.ic_mine_collection
        },
        MinelistEntity().apply {
            title = "设置"
            router = "/module_mine/new_setting"
        }
    )
}
