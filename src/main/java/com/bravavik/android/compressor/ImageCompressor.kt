package com.bravavik.android.compressor

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.bravavik.android.listener.OnCompressListener
import com.bravavik.android.option.CompressOption
import java.io.File
import java.io.FileOutputStream

/**
 * Compresses one picture off the main thread: a file no larger than [ignoreBy] KB is handed back
 * as it is; a larger one is decoded down-sampled to the option's longest side and written as a
 * JPEG of the option's quality into the app's cache. The listener is called on the main thread.
 */
class ImageCompressor private constructor(private val activity: Activity, private val file: File) {

    private var listener: OnCompressListener? = null
    private var ignoreKb = 100
    private var option = CompressOption()

    fun setCompressListener(listener: OnCompressListener): ImageCompressor = apply { this.listener = listener }

    fun ignoreBy(kb: Int): ImageCompressor = apply { ignoreKb = kb }

    fun setOption(option: CompressOption): ImageCompressor = apply { this.option = option }

    fun launch() {
        val main = Handler(Looper.getMainLooper())
        listener?.onStart()
        Thread {
            try {
                val result = compress()
                main.post { listener?.onSuccess(result) }
            } catch (e: Throwable) {
                main.post { listener?.onError(e) }
            }
        }.start()
    }

    private fun compress(): File {
        if (!file.exists()) throw java.io.FileNotFoundException(file.path)
        if (file.length() <= ignoreKb * 1024L) return file
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= option.maxSide) sample *= 2
        val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalArgumentException("not a picture: ${file.path}")
        val out = File(activity.cacheDir, "compress_${System.currentTimeMillis()}_${file.nameWithoutExtension}.jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, option.quality, it) }
        bitmap.recycle()
        return out
    }

    companion object {
        fun with(activity: Activity, file: File): ImageCompressor = ImageCompressor(activity, file)
    }
}
