/*
 * Logs every ad lifecycle callback from the content SDK's draw feed under the tag "VideoAdTag",
 * putting the callback name and its map into one line. It keeps no state and sends no analytics
 * events. SmallVideoFragment attaches a new instance through the draw parameters' adListener.
 */
package com.mx.mitefen.component

import com.bytedance.sdk.dp.IDPAdListener
import com.bravavik.android.utils.AdLogger

class SmallVideoAdListener:IDPAdListener() {
    override fun onDPAdClicked(map: Map<String, Any>) {
        AdLogger.tag("VideoAdTag").log("onDPAdClicked  $map")
    }

    override fun onDPAdFillFail(map: Map<String, Any>) {
        AdLogger.tag("VideoAdTag").log("onDPAdFillFail  $map")
    }

    override fun onDPAdPlayComplete(map: Map<String, Any>) {
        AdLogger.tag("VideoAdTag").log("onDPAdPlayComplete  $map")
    }

    override fun onDPAdPlayContinue(map: Map<String, Any>) {
        AdLogger.tag("VideoAdTag").log("onDPAdPlayContinue  $map")
    }

    override fun onDPAdPlayPause(map: Map<String, Any>) {
        AdLogger.tag("VideoAdTag").log("onDPAdPlayPause  $map")
    }

    override fun onDPAdPlayStart(map: Map<String, Any>) {
        AdLogger.tag("VideoAdTag").log("onDPAdPlayStart  $map")
    }

    override fun onDPAdRequest(map: Map<String, Any>) {
        AdLogger.tag("VideoAdTag").log("onDPAdRequest $map")
    }

    /**
     * The code and msg arguments are not written to the log; only the map follows the callback
     * name.
     */
    override fun onDPAdRequestFail(code: Int, msg: String, map: Map<String, Any>) {
        AdLogger.tag("VideoAdTag").log("onDPAdRequestFail  $map")
    }

    override fun onDPAdRequestSuccess(map: Map<String, Any>) {
        AdLogger.tag("VideoAdTag").log("onDPAdRequestSuccess $map")
    }

    override fun onDPAdShow(map: Map<String, Any>) {
        AdLogger.tag("VideoAdTag").log("onDPAdShow  $map")
    }
}
