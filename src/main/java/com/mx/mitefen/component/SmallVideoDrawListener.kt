package com.mx.mitefen.component

import com.bytedance.sdk.dp.IDPDrawListener
import com.bravavik.android.cd.c
import com.bravavik.android.jc.r

// Each event is reported as "user_action" with the label list: page, action, and two unused "null" slots
class SmallVideoDrawListener:IDPDrawListener() {
    /**
     * The payload maps are never forwarded to reporting. Only the fixed labels are sent.
     */
    override fun onDPClickAuthorName(map: Map<String, Any>) {
        r.b.n("VideoTag").a("onDPClickAuthorName")
        c.b.b("user_action", listOf("small_video", "click_author_name", "null", "null"))
    }

    override fun onDPClickAvatar(map: Map<String, Any>) {
        r.b.n("VideoTag").a("onDPClickAvatar")
        c.b.b("user_action", listOf("small_video", "click_avatar", "null", "null"))
    }

    override fun onDPClickComment(map: Map<String, Any>) {
        r.b.n("VideoTag").a("onDPClickComment")
        c.b.b("user_action", listOf("small_video", "click_comment", "null", "null"))
    }

    /**
     * isLike is not reported, so a like and an unlike both send click_like.
     */
    override fun onDPClickLike(isLike: Boolean, map: Map<String, Any>) {
        r.b.n("VideoTag").a("onDPClickLike")
        c.b.b("user_action", listOf("small_video", "click_like", "null", "null"))
    }

    override fun onDPClose() {
        r.b.n("VideoTag").a("onDPClose")
        c.b.b("user_action", listOf("small_video", "video_page_close", "null", "null"))
    }

    /**
     * Page changes are only logged and send no user_action event, so swipes are not counted.
     */
    override fun onDPPageChange(position: Int) {
        r.b.n("VideoTag").a("onDPPageChange: $position")
    }

    override fun onDPRefreshFinish() {
        r.b.n("VideoTag").a("onDPRefreshFinish")
        c.b.b("user_action", listOf("small_video",
                "refresh_finish", "null", "null"))
    }

    /**
     * The success flag is dropped, so both outcomes report the same report_result action.
     */
    override fun onDPReportResult(success: Boolean, map: MutableMap<String, Any>?) {
        r.b.n("VideoTag").a("onDPReportResult")
        c.b.b("user_action", listOf("small_video", "report_result", "null", "null"))
    }

    /**
     * Request events report under the "api_apply" names: start sends api_apply, success sends
     * api_apply_success and failure sends api_apply_fail. Code and msg are not sent.
     */
    override fun onDPRequestFail(code: Int, msg: String, map: Map<String, Any>?) {
        r.b.n("VideoTag").a("onDPRequestFail")
        c.b.b("user_action", listOf("small_video", "api_apply_fail", "null", "null"))

    }

    override fun onDPRequestStart(map: Map<String, Any>?) {
        r.b.n("VideoTag").a("onDPRequestStart")
        c.b.b("user_action", listOf("small_video", "api_apply", "null", "null"))
    }

    override fun onDPRequestSuccess(list: List<Map<String, Any>>) {
        r.b.n("VideoTag").a("onDPRequestSuccess")
        c.b.b("user_action", listOf("small_video", "api_apply_success", "null", "null"))
    }

    /**
     * Completion and over are reported as separate actions, video_play_finish and video_play_over.
     * Anything matching on these names downstream must treat them as different events.
     */
    override fun onDPVideoCompletion(map: Map<String, Any>) {
        r.b.n("VideoTag").a("onDPVideoCompletion: ")
        c.b.b("user_action", listOf("small_video", "video_play_finish", "null", "null"))
    }

    override fun onDPVideoContinue(map: Map<String, Any>) {
        r.b.n("VideoTag").a("onDPVideoContinue")
        c.b.b("user_action", listOf("small_video", "video_play_continue", "null", "null"))
    }

    override fun onDPVideoOver(map: Map<String, Any>) {
        r.b.n("VideoTag").a("onDPVideoOver")
        c.b.b("user_action", listOf("small_video", "video_play_over", "null", "null"))
    }

    override fun onDPVideoPause(map: Map<String, Any>) {
        r.b.n("VideoTag").a("onDPVideoPause")
        c.b.b("user_action", listOf("small_video", "video_play_pause", "null", "null"))
    }

    override fun onDPVideoPlay(map: Map<String, Any>) {
        r.b.n("VideoTag").a("onDPVideoPlay")
        c.b.b("user_action", listOf("small_video", "video_play", "null", "null"))
    }
}
