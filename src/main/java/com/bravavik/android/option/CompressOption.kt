package com.bravavik.android.option

/**
 * How ImageCompressor compresses: the JPEG [quality] and the longest side, in pixels, a
 * compressed picture may keep ([maxSide]).
 */
class CompressOption(
    val quality: Int = 75,
    val maxSide: Int = 1280
)
