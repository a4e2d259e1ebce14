package com.bravavik.android.listener

import java.io.File

/** Told when an ImageCompressor run starts, and of the compressed file or the error. */
interface OnCompressListener {
    fun onStart()
    fun onSuccess(file: File)
    fun onError(e: Throwable)
}
