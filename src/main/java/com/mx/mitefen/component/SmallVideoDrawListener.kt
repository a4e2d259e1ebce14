/*
 * Turns the draw feed's playback, request and interaction callbacks into analytics. All but one
 * callback write a debug line under "VideoTag" and send one "user_action" event through
 * EventTracker. The listener keeps no state, so each callback reports on its own, whatever the
 * order of calls. No map, flag or code passed to a callback ever reaches the event.
 * SmallVideoFragment passes a new instance to the draw widget parameters.
 */
package com.mx.mitefen.component

import com.bytedance.sdk.dp.IDPDrawListener
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.utils.AdLogger

// Each event is reported as "user_action" with the label list: page, action, and two unused "null" slots
class SmallVideoDrawListener:IDPDrawListener() {
    override fun onDPClickAuthorName(map: Map<String, Any>) {
        AdLogger.tag("VideoTag").log("onDPClickAuthorName")
        EventTracker.track("user_action", listOf("small_video", "click_author_name", "null", "null"))
    }

    override fun onDPClickAvatar(map: Map<String, Any>) {
        AdLogger.tag("VideoTag").log("onDPClickAvatar")
        EventTracker.track("user_action", listOf("small_video", "click_avatar", "null", "null"))
    }

    override fun onDPClickComment(map: Map<String, Any>) {
        AdLogger.tag("VideoTag").log("onDPClickComment")
        EventTracker.track("user_action", listOf("small_video", "click_comment", "null", "null"))
    }

    /**
     * isLike is ignored, so liking and unliking both produce the same click_like event.
     */
    override fun onDPClickLike(isLike: Boolean, map: Map<String, Any>) {
        AdLogger.tag("VideoTag").log("onDPClickLike")
        EventTracker.track("user_action", listOf("small_video", "click_like", "null", "null"))
    }

    override fun onDPClose() {
        AdLogger.tag("VideoTag").log("onDPClose")
        EventTracker.track("user_action", listOf("small_video", "video_page_close", "null", "null"))
    }

    /**
     * Page changes are only logged, with the new position, and no event is sent. Paging through
     * videos therefore does not show up in analytics.
     */
    override fun onDPPageChange(position: Int) {
        AdLogger.tag("VideoTag").log("onDPPageChange: $position")
    }

    override fun onDPRefreshFinish() {
        AdLogger.tag("VideoTag").log("onDPRefreshFinish")
        EventTracker.track("user_action", listOf("small_video",
                "refresh_finish", "null", "null"))
    }

    /**
     * success is ignored, so failed and successful reports are both counted as report_result.
     */
    override fun onDPReportResult(success: Boolean, map: MutableMap<String, Any>?) {
        AdLogger.tag("VideoTag").log("onDPReportResult")
        EventTracker.track("user_action", listOf("small_video", "report_result", "null", "null"))
    }

    /**
     * Failures are sent as api_apply_fail without code or msg. Together with api_apply and
     * api_apply_success, this lets start, success and failure counts be compared.
     */
    override fun onDPRequestFail(code: Int, msg: String, map: Map<String, Any>?) {
        AdLogger.tag("VideoTag").log("onDPRequestFail")
        EventTracker.track("user_action", listOf("small_video", "api_apply_fail", "null", "null"))

    }

    override fun onDPRequestStart(map: Map<String, Any>?) {
        AdLogger.tag("VideoTag").log("onDPRequestStart")
        EventTracker.track("user_action", listOf("small_video", "api_apply", "null", "null"))
    }

    /**
     * The returned list is not inspected, so an empty result still counts as api_apply_success.
     */
    override fun onDPRequestSuccess(list: List<Map<String, Any>>) {
        AdLogger.tag("VideoTag").log("onDPRequestSuccess")
        EventTracker.track("user_action", listOf("small_video", "api_apply_success", "null", "null"))
    }

    /**
     * Completion and onDPVideoOver map to separate actions, video_play_finish and video_play_over,
     * so the two stay apart in reports.
     */
    override fun onDPVideoCompletion(map: Map<String, Any>) {
        AdLogger.tag("VideoTag").log("onDPVideoCompletion: ")
        EventTracker.track("user_action", listOf("small_video", "video_play_finish", "null", "null"))
    }

    override fun onDPVideoContinue(map: Map<String, Any>) {
        AdLogger.tag("VideoTag").log("onDPVideoContinue")
        EventTracker.track("user_action", listOf("small_video", "video_play_continue", "null", "null"))
    }

    override fun onDPVideoOver(map: Map<String, Any>) {
        AdLogger.tag("VideoTag").log("onDPVideoOver")
        EventTracker.track("user_action", listOf("small_video", "video_play_over", "null", "null"))
    }

    override fun onDPVideoPause(map: Map<String, Any>) {
        AdLogger.tag("VideoTag").log("onDPVideoPause")
        EventTracker.track("user_action", listOf("small_video", "video_play_pause", "null", "null"))
    }

    override fun onDPVideoPlay(map: Map<String, Any>) {
        AdLogger.tag("VideoTag").log("onDPVideoPlay")
        EventTracker.track("user_action", listOf("small_video", "video_play", "null", "null"))
    }
}
