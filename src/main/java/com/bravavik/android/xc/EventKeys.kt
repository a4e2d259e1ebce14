package com.bravavik.android.xc

/**
 * @Description
 * 事件key
 */
object EventKeys {
    /**
     * @Description
     * qid变更的事件key
     */
    const val QID_CHANGE_KEY = "key_myapplication_qid_change"

    /**
     * @Description
     * 仅健步走页面的qid变更事件key
     */
    const val QID_CHANGE_ONLY_WALK_KEY = "key_myapplication_qid_change_only_walkfragment"
}
