/*
 * Fixed defaults for image compression with the compress library: JPEG output at quality 75,
 * downsampling and rotation enabled, scale mode 0, size percent 100, and a size cap of 612 (8.5 ×
 * 72) by 816.
 */
package com.bravavik.android.compressor

import android.graphics.Bitmap

import me.shouheng.compress.strategy.config.ScaleMode

object CompressConfig {
    const val TAG = "compressor"

    /** 默认质量压缩率 */
    const val DEFAULT_QUALITY: Int = 75

    /** 启用降采样 */
    const val ENABLE_DOWNSAMPLE: Boolean = true

    /** 最大尺寸 */
    const val MAX_SIZE_PERCENT: Int = 100

    /** 启用旋转 */
    const val ENABLE_ROTATION: Boolean = true

    /** 缩放模式 */
    @ScaleMode
    const val MODE_NONE: Int = 0

    /** 最大宽度 */
    const val MAX_WIDTH: Float = 8.5f * 72f

    /** 最大高度 */
    const val MAX_HEIGHT: Float = 816f

    /**图像保存格式*/
    val format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
}
