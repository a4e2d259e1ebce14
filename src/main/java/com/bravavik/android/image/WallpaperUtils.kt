/*
 * Writes bitmaps as JPEG files under the app's external Downloads directory, can also register
 * them with the system gallery, and applies image files as home or lock screen wallpaper. The save
 * methods report through an optional path callback, which is invoked before the success flag, then
 * a success-flag callback, and they also return that flag. When external storage is not mounted,
 * they show a toast and return false without calling either callback. The wallpaper setters report
 * 0 for success and 1 for failure through their callback. The lock screen setter also stores the
 * chosen path in shared preferences.
 */
package com.bravavik.android.image

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider

import com.zm.common.Kue
import com.zm.common.util.ToastUtils

import configs.getConfigPreferences

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object WallpaperUtils {

    /**
     * Builds an IMG_<millis>.jpg path inside an xxbz subfolder and creates the folder if needed.
     * It returns null only when the folder cannot be created; the file itself is not created here.
     */
    private fun createImageFile(context: Context): File? {
        //获取应用外部下载目录下的存储目录
        val dir = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "xxbz")
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null
            }
        }
        val fileName =
            "" + (System.currentTimeMillis()).toString()
        return File(dir.path + File.separator + "IMG_" + fileName + ".jpg")
    }

    //android7.0获取文件uri
    fun getFileUri(context: Context, filepath: String?, authority: String?): Uri? {
        var fileUri: Uri? = null
        fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                context.applicationContext,
                authority!!,
                File(filepath)
            )
        } else {
            Uri.fromFile(File(filepath))
        }
        return fileUri
    }

    //保存图片到file
    fun saveBitmapToFile(context: Context,
        mBitmap: Bitmap,
        callBack: (Boolean) -> Unit, callBackPath: ((String) -> Unit)? = null
    ): Boolean {
        val sdStatus = Environment.getExternalStorageState()
        if (sdStatus != Environment.MEDIA_MOUNTED) {
            ToastUtils.show("sd卡未使用")
            return false
        }
        // The name is precise only to the second, so two saves within the same second write to the
        // same file and the later one overwrites the first.
        val strDate = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())

        //获取应用外部下载目录下的文件
        val mediaStorageDir = File(
            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            "xxbz_$strDate.jpg"
        )
        val fos: FileOutputStream
        try {
            // If the file cannot be opened or written, both failure branches report an empty path
            // and then false.
            fos = FileOutputStream(mediaStorageDir)
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            callBackPath?.invoke("")
            callBack(false)
            e.printStackTrace()
            return false
        } catch (e: IOException) {
            e.printStackTrace()
            callBackPath?.invoke("")
            callBack(false)
            return false
        }

        // The path is reported before the success flag, so the path callback has already run when
        // callBack(true) fires.
        callBackPath?.invoke(mediaStorageDir.absolutePath)
        callBack(true)
        return true
    }

    //保存图片到系统相册
    fun saveBitmapToGallery(context: Context,
                            mBitmap: Bitmap,
                            callBack: (Boolean) -> Unit, callBackPath: ((String) -> Unit)? = null
    ): Boolean {
        val sdStatus = Environment.getExternalStorageState()
        if (sdStatus != Environment.MEDIA_MOUNTED) {
            ToastUtils.show("sd卡未使用")
            return false
        }
        // This millisecond-based name is used only as the gallery title; the file on disk uses the
        // date-based name below.
        val fileName = "" + (System.currentTimeMillis()).toString() + ".jpg"
        val strDate = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
        //获取应用外部下载目录下的文件
        val mediaStorageDir = File(
            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            "xxbz_" + strDate + ".jpg"
        )
        val fos: FileOutputStream
        try {
            fos = FileOutputStream(mediaStorageDir)
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            callBackPath?.invoke("")
            callBack(false)
            e.printStackTrace()
            return false
        } catch (e: IOException) {
            e.printStackTrace()
            callBackPath?.invoke("")
            callBack(false)
            return false
        }

        try {
            // insertImage copies the saved file into MediaStore as a new entry; the copy in the
            // app directory stays in place.
            MediaStore.Images.Media.insertImage(
                context.contentResolver, mediaStorageDir.absolutePath, fileName, null
            )
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            callBackPath?.invoke("")
            callBack(false)
            return false
        }

        // The scan broadcast asks the media scanner to index the saved file in the app directory
        // as well.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(mediaStorageDir)
        intent.data = uri
        //发送广播
        context.sendBroadcast(intent)
        callBackPath?.invoke(mediaStorageDir.absolutePath)
        callBack(true)
        return true
    }

    //设置锁屏
    fun setLockScreenWallpaper(context: Context, path: String, setImageCallBack: (Int) -> Unit) {
        val wallpaperManager = WallpaperManager.getInstance(context)
        val sharedPreferences = getConfigPreferences(Kue.getInstance())
        val edit = sharedPreferences.edit()
        // The path is stored before the wallpaper is applied, so it stays in preferences even if
        // setting the wallpaper fails.
        edit.putString("lock_screen_path", path)
        edit.apply()
        getFileUri(context, path, "com.mx.drarono.fileprovider")
        try {
            val bitmap = BitmapFactory.decodeFile(path)
            // On API 24 and above, FLAG_LOCK sets only the lock screen. The null crop hint uses
            // the whole image, and true allows the wallpaper to be backed up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                wallpaperManager.setBitmap(
                    bitmap,
                    null,
                    true,
                    WallpaperManager.FLAG_LOCK
                )
                setImageCallBack(0)
            } else {
                // Below API 24, reflection looks up setBitmapToLockWallpaper(Bitmap) on the
                // manager. If the method is absent, the exception reaches the catch block and
                // reports 1.
                wallpaperManager.javaClass
                    .getMethod("setBitmapToLockWallpaper", *arrayOf<Class<*>>(Bitmap::class.java))
                    .invoke(wallpaperManager, BitmapFactory.decodeFile(path))
                setImageCallBack(0)
            }
        } catch (e: Exception) {
            setImageCallBack(1)
            e.printStackTrace()
        }

    }

    //主屏
    fun setHomeWallpaper(context: Context, path: String, setImageCallBack: (Int) -> Unit) {
        val wallpaperManager = WallpaperManager.getInstance(context)

        // Only IOException is caught here; any other exception from decoding or setBitmap goes to
        // the caller without the callback running.
        try {
            wallpaperManager.setBitmap(BitmapFactory.decodeFile(path))
            setImageCallBack(0)
        } catch (e: IOException) {
            setImageCallBack(1)
            e.printStackTrace()
        }

    }

}
