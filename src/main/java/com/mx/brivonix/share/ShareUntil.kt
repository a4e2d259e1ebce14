/*
 * Builds share requests for the WeChat open SDK and the Tencent QQ SDK from text, bitmaps, URLs
 * and local files, and hands them to those SDKs or to the system share sheet. Network images are
 * fetched with blocking Glide calls, so those paths run on a GlobalScope coroutine or on
 * AsyncTask's thread pool, then switch to the main dispatcher before the QQ or intent call. Each
 * WeChat share wraps a WXMediaMessage in a SendMessageToWX.Req, with thumbnail bytes from the
 * compression helpers below. Most WeChat senders create and register a fresh API object per call,
 * while the emoji path reuses the cached wxApi. The shared state is that cached wxApi, the lazily
 * created Tencent instance and the single qqShareListener that every QQ share reports to.
 */
package com.mx.brivonix.share

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bravavik.android.router.Router
import com.bravavik.android.utils.AdLogger
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.zm.common.BaseActivity
import com.zm.common.BaseApplication
import com.zm.common.util.ToastUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutionException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ShareUntil {
    /**
     * App id passed to Tencent.createInstance when the lazy tencent value is first read.
     */
    const val QQ_APP_ID = "YOUR_QQ_APP_ID"

    /**
     * Package name compared against installed packages in isWechatInstalled and used as the target
     * package of the explicit share intent.
     */
    val wechatPackageName = "com.tencent.mm"

    /**
     * Filled only by getOrCreateWxApi, and read only by shareEmojiToWx through that method.
     */
    var wxApi: IWXAPI? = null
    /**
     * Created on first access, so the QQ SDK is not set up until a QQ share method runs.
     */
    val tencent by lazy {
        Tencent.createInstance(QQ_APP_ID, BaseApplication.app)
    }

    /**
     * Thumbnails are scaled to 100 by 177; the emoji path uses THUMB_WIDTH for both sides, giving
     * 100 by 100.
     */
    const val THUMB_WIDTH = 100  // 缩略图宽
    const val THUMB_HEIGHT = 177  // 缩略图高


    /**
     * 分享文字给微信
     * @param text String
     */
    fun shareTextToWx(text: String) {
        val textObj = WXTextObject().apply {
            this.text = text
        }

        val msg = WXMediaMessage().apply {
            mediaObject = textObj
            description = text
        }

        // 创建发送消息请求
        val req = SendMessageToWX.Req().apply {
            // With buildTransactionId this becomes "text" followed by the current time in
            // milliseconds.
            transaction = buildTransactionId("text")
            message = msg
            scene = SendMessageToWX.Req.WXSceneSession // 分享到好友会话(默认)
        }

        // Registering the app id on the new API object before sendReq follows the order that every
        // fresh-instance sender in this object uses.
        WXAPIFactory.createWXAPI(BaseApplication.app, "YOUR_WX_APP_ID", true).apply {
            registerApp("YOUR_WX_APP_ID")
            sendReq(req)
        }
    }

    private fun fetchImageBytes(url: String): ByteArray {
        // 预下载原图（仅在子线程调用）
        val options = RequestOptions().override(100, 100)
        // submit().get() blocks until Glide has the file, and any failure surfaces as an exception
        // from get().
        val file =
            Glide.with(BaseActivity.activity).downloadOnly().apply(options).load(url).submit().get()
        return file.readBytes() // 在后台线程同步调用
    }

    /**
     * 分享视频给微信
     * @param videoUrl String
     * @param thumbBmp Bitmap
     */
    fun shareVideoToWx(type: Int, videoUrl: String, thumbBmp: Bitmap) {
        AdLogger.log("==================share thumb===" + thumbBmp)
        val videoObj = WXVideoObject().apply {
            this.videoUrl = videoUrl
        }
        var msg: WXMediaMessage = WXMediaMessage(videoObj).apply {
            this.title = "我的视频你敢看吗？"
            description = "一起来星星壁纸制作吧~"
            // The thumbnail is capped at 30 KB through the stepwise JPEG loop in
            // compressBitmapToSizeLimit.
            thumbData = compressBitmapToSizeLimit(thumbBmp, 30)
        }
        var req: SendMessageToWX.Req = SendMessageToWX.Req().apply {
            transaction = buildTransactionId("video")
            message = msg
            // A type of 1 selects a chat session; every other value, such as 0 or 2, posts to the
            // timeline.
            scene =
                if (type == 1) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        }
        WXAPIFactory.createWXAPI(BaseApplication.app, "YOUR_WX_APP_ID", true).apply {
            registerApp("YOUR_WX_APP_ID")
            sendReq(req)
        }
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun downloadImageFile(url: String): File {
        // 预下载原图（仅在子线程调用）
        val options = RequestOptions()
        // Sets a 60000 ms timeout on the Glide request; the caller declares the exceptions that
        // the blocking get() can throw.
        options.timeout(60000)
        val file =
            Glide.with(BaseActivity.activity).downloadOnly().apply(options).load(url).submit().get()//60s
        return file
    }

    /**
     * Bitmap 转字节数组（JPEG格式）
     */
    fun compressBitmapToJpeg(bitmap: Bitmap): ByteArray {
        val output = ByteArrayOutputStream()
        // Quality 100 keeps full JPEG quality, so this step converts the format without trading
        // away size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
        // The input bitmap is recycled after encoding, so callers must not draw or reuse it
        // afterwards.
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
        return output.toByteArray()
    }

    /**
     * 压缩 Bitmap 到指定大小 KB（内存流版）
     * @param maxKb 目标最大大小（如 30KB）
     * @return 压缩后的字节数组
     */
    fun compressBitmapToSizeLimit(bitmap: Bitmap, maxKb: Int): ByteArray? {
        val outputStream = ByteArrayOutputStream()
        // Used only by the JPEG passes; the first PNG pass is lossless, and Android ignores
        // quality for PNG.
        var quality = 100

        // 初始压缩（PNG无损保留透明度）
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream)

        // 动态调整质量（适用于有损格式）
        while (outputStream.toByteArray().size > maxKb * 1024 && quality != 10) {
            // Clears the previous attempt so that each pass measures only its own output.
            outputStream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            // Trace: passes run at 100, 90 and so on down to 20, then quality becomes 10 and the
            // loop stops, so the result can still exceed maxKb.
            quality -= 10
        }

        return outputStream.toByteArray()
    }

    /**
     * 生成事务ID
     */
    private fun buildTransactionId(type: String?): String {
        // A null type gives bare milliseconds, and "img" gives "img" followed by milliseconds; two
        // calls in the same millisecond get the same id.
        return if (type == null) System.currentTimeMillis().toString() else "$type${System.currentTimeMillis()}"
    }

    fun getOrCreateWxApi(): IWXAPI? {
        // Creates the API object once and caches it; this method does not call registerApp.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(BaseApplication.app, "YOUR_WX_APP_ID", true)
        }
        return wxApi
    }


    fun shareImageFileToWx(path: String) {
        // Bails out with a toast before building any request when WeChat is not installed.
        if (!isWechatInstalled()) {
            ToastUtils.show("请安装微信")
            return
        }
        val imgObj = WXImageObject().apply {
            // The SDK reads the image from this local path rather than from bytes in the message.
            imagePath = path // 可以直接设置本地路径
        }
        val msg = WXMediaMessage().apply {
            mediaObject = imgObj
        }
        val req = SendMessageToWX.Req().apply {
            transaction = buildTransactionId("img")
            message = msg
            scene = SendMessageToWX.Req.WXSceneSession
        }
        WXAPIFactory.createWXAPI(BaseApplication.app, "YOUR_WX_APP_ID", true).apply {
            registerApp("YOUR_WX_APP_ID")
            sendReq(req)
        }
    }

    /**
     * 分享图片到微信
     * @param bmp Bitmap
     */
    fun shareBitmapToWx(bmp: Bitmap) {
        if (!isWechatInstalled()) {
            ToastUtils.show("请安装微信")
            return
        }
        // The full image travels as the bitmap-based WXImageObject, and only the thumbnail is
        // resized.
        val imgObj = WXImageObject(bmp)

        val msg = WXMediaMessage().apply {
            mediaObject = imgObj

            // 设置缩略图
            val thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_WIDTH, THUMB_HEIGHT, true)
            // compressBitmapToJpeg recycles thumbBmp after encoding it.
            thumbData = compressBitmapToJpeg(thumbBmp)
        }

        val req = SendMessageToWX.Req().apply {
            transaction = buildTransactionId("img")
            message = msg
            scene = SendMessageToWX.Req.WXSceneSession
        }
        WXAPIFactory.createWXAPI(BaseApplication.app, "YOUR_WX_APP_ID", true).apply {
            registerApp("YOUR_WX_APP_ID")
            sendReq(req)
        }
    }


    fun shareWebpageToQQ(
        url: String,
        title: String,
        summary: String = "",
        img: String = ""
    ) {
        // The four keys are the Bundle parameters shareToQQ reads; empty defaults for summary and
        // img are passed through unchanged.
        val bundle = Bundle().apply {
            putString("title", title) // 分享的标题
            putString("summary", summary) // 分享的摘要
            putString("targetUrl", url) // 分享的跳转链接
            putString("imageUrl", img) // 分享的图片URL
        }
        // 执行分享操作
        tencent?.shareToQQ(BaseActivity.activity, bundle, qqShareListener)
    }

    fun shareDefaultToQQ(
        url: String,
    ) {
        // Builds the Bundle only from the fixed values written here.
        val bundle = Bundle().apply {
            putInt("req_type", 1)
            putString("title", "要分享的标题") // 分享的标题
            putString("summary", "要分享的摘要") // 分享的摘要
            putString("targetUrl", "http://www.qq.com/news/1.html") // 分享的跳转链接
            putString(
                "imageUrl",
                "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif"
            ) // 分享的图片URL
        }
        // 执行分享操作
        tencent?.shareToQQ(BaseActivity.activity, bundle, qqShareListener)
    }

    fun shareLocalImageToQQ(localUrl: String) {
        // The outer coroutine does no work before switching to Main, where shareToQQ is called
        // with BaseActivity.activity.
        GlobalScope.launch {
            tencent?.let {
                GlobalScope.launch(Dispatchers.Main) {
                    val params = Bundle().apply {
                        putInt(
                            "req_type",
                            5
                        )
                        putString("imageLocalUrl", localUrl)//本地图片路径
                    }
                    tencent?.shareToQQ(BaseActivity.activity, params, qqShareListener)
                }
            }
        }
    }

    fun shareLocalImageToWx(localUrl: String) {
        GlobalScope.launch{
            // The intent and the MediaStore insert both run on the main dispatcher.
            GlobalScope.launch(Dispatchers.Main) {
                val intent = Intent()
                // An explicit component sends the intent straight to WeChat's image share screen
                // inside the chooser.
                val comp = ComponentName(wechatPackageName, "com.tencent.mm.ui.tools.ShareImgUI")
                intent.component = comp
                intent.action = Intent.ACTION_SEND
                intent.type = "image/*"
                val list: MutableList<Uri?> = ArrayList()
                var imageUri: Uri? = null
                try {
                    if (Router.context?.applicationInfo!!.targetSdkVersion >= 24 && Build.VERSION.SDK_INT >= 24) {
                        imageUri = Uri.parse(
                            MediaStore.Images.Media.insertImage(
                                Router.context?.getContentResolver(),
                                localUrl,
                                "share",
                                null
                            )
                        )
                    } else {
                        // Older targets can share the raw file URI directly.
                        imageUri = Uri.fromFile(File(localUrl))
                    }
                    list.add(imageUri)
                } catch (e: Exception) {
                    // A failed insert or a missing context is logged, shows a toast, and leaves
                    // the launch block without starting any activity.
                    Log.e("ShareUntil", "share image failed", e)
                    ToastUtils.show("分享失败")
                    return@launch
                }
                // The try block succeeded, so imageUri is set here.
                intent.putExtra(Intent.EXTRA_STREAM, imageUri)
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed from Router.context even when that
                // context is not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                Router.context?.let { Context ->
                    Context.startActivity(
                        Intent.createChooser(
                            intent,
                            "Share"
                        )
                    )
                }
            }
        }
    }

    fun shareWebpageToWx(
        url: String,
        title: String,
        summary: String = "",
        img: String = ""
    ) {
        // Runs on AsyncTask's pool because fetchImageBytes blocks on the Glide download.
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            val webpage = WXWebpageObject().apply {
                webpageUrl = url
            }
            val msg = WXMediaMessage(webpage).apply {
                this.title = title
                description = summary
                // An empty img skips the download entirely and sends the webpage without a
                // thumbnail.
                if (img.isNotEmpty()) {
                    fetchImageBytes(img).apply {
                        val earlyBitmap = BitmapFactory.decodeByteArray(this, 0, this.size);
                        // Bytes that cannot be decoded as an image leave thumbData unset instead
                        // of failing the share.
                        if (earlyBitmap != null) {
                            val thumbBmp = Bitmap.createScaledBitmap(earlyBitmap, THUMB_WIDTH, THUMB_HEIGHT, true)
                            // Worked example: a decoded 640x480 image is scaled to 100x177, then
                            // encoded to at most about 32 KB where the JPEG loop allows.
                            thumbData = compressBitmapToSizeLimit(thumbBmp, 32)
                        }
                    }
                }
            }

            val req = SendMessageToWX.Req().apply {
                transaction = buildTransactionId("webpage")
                message = msg
                scene = SendMessageToWX.Req.WXSceneSession
            }
            WXAPIFactory.createWXAPI(BaseApplication.app, "YOUR_WX_APP_ID", true).apply {
                registerApp("YOUR_WX_APP_ID")
                sendReq(req)
            }
        }
    }

    fun shareImageToQQ(url: String) {
        GlobalScope.launch {
            try {
                // The download and copy run on this background coroutine, and their exceptions are
                // caught here. shareLocalImageToQQ starts its own coroutine, so failures inside it
                // are not caught here.
                shareLocalImageToQQ(cacheImageToPictures(url))
            } catch (e: Exception) {
                Log.e("ShareUntil", "share image failed", e)
                GlobalScope.launch(Dispatchers.Main) { ToastUtils.show("分享失败") }
            }
        }
    }

    /**
     * Same flow as shareImageToQQ, except the cached file is handed to the WeChat share intent.
     */
    fun shareImageToWx(url: String) {
        GlobalScope.launch {
            try {
                shareLocalImageToWx(cacheImageToPictures(url))
            } catch (e: Exception) {
                Log.e("ShareUntil", "share image failed", e)
                GlobalScope.launch(Dispatchers.Main) { ToastUtils.show("分享失败") }
            }
        }
    }


    private fun cacheImageToPictures(url: String): String {
        // Blocks on the Glide download with no RequestOptions, so the file in Glide's cache holds
        // the original source data.
        val picFile =
            Glide.with(BaseActivity.activity).downloadOnly().load(url).submit().get()
        val dir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absoluteFile
        // Files are copied into a subfolder of the public Pictures directory, which is created on
        // first use.
        val subDir = File(dir, "doutu_share_img")
        if (!subDir.exists()) {
            subDir.mkdirs()
        }
        // Only a lowercase ".gif" ending keeps the gif extension; a URL ending in ".GIF" or ".png"
        // is saved as ".jpg".
        val fileName = if (url.endsWith(".gif")) {
            "${System.currentTimeMillis()}.gif"
        } else {
            "${System.currentTimeMillis()}.jpg"
        }
        val picCacheFile = File(subDir, fileName)
        // Names come from the current millisecond; copyTo with overwrite true replaces any file
        // created in the same millisecond.
        picCacheFile.createNewFile()
        picFile.copyTo(picCacheFile, true)
        return picCacheFile.absolutePath;
    }


    /**
     * Both Glide calls below block, so the message is built on a background coroutine and only the
     * send happens on Main.
     */
    fun shareEmojiToWx(picUrl: String, bmp: Bitmap) {
        GlobalScope.launch {

            val emojiObj = WXEmojiObject()

            val msg = WXMediaMessage().apply {
                mediaObject = emojiObj
                // The thumbnail is a 100 by 100 bitmap from Glide, encoded as PNG by
                // compressBitmapToPng.
                this.thumbData =
                    Glide.with(BaseActivity.activity).asBitmap().apply(RequestOptions().apply {
                        override(THUMB_WIDTH, THUMB_WIDTH)
                    }).load(picUrl).submit().get().compressBitmapToPng()
                // The emoji payload is the raw downloaded file bytes, so an animated gif keeps its
                // frames.
                emojiObj.emojiData = fetchImageBytes(picUrl)
                Log.d("Download", thumbData.size.toString())
            }
            GlobalScope.launch(Dispatchers.Main) {
                val req = SendMessageToWX.Req().apply {
                    transaction = buildTransactionId("emoji")
                    message = msg
                    scene = SendMessageToWX.Req.WXSceneSession
                }
                // Sends through the cached instance from getOrCreateWxApi, unlike the other WeChat
                // senders, which create and register a new one.
                getOrCreateWxApi()!!.sendReq(req)

            }
        }
    }

    /**
     * 判断是否安装微信
     */
    fun isWechatInstalled(): Boolean {
        // Scans every installed package and returns true on the first exact match of the package
        // name.
        return BaseApplication.app.packageManager.getInstalledPackages(0)
            .any { it.packageName == wechatPackageName }
    }

    /**
     * Bitmap 转字节数组（PNG格式）
     */
    @Throws(IOException::class)
    private fun Bitmap.compressBitmapToPng(): ByteArray {
        // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray still
        // returns the encoded bytes.
        val output = ByteArrayOutputStream()
        compress(Bitmap.CompressFormat.PNG, 30, output)
        output.close()
        return output.toByteArray()

    }

    /**
     * One shared listener serves every QQ share and shows a toast through Router.context for
     * success, error or cancel.
     */
    val qqShareListener = object : IUiListener {

        override fun onComplete(response: Any?) {
            Toast.makeText(Router.context, "分享成功", Toast.LENGTH_SHORT).show()
        }

        override fun onError(e: UiError?) {
            Toast.makeText(Router.context, "分享错误", Toast.LENGTH_SHORT).show()

        }

        override fun onCancel() {
            Toast.makeText(Router.context, "分享取消", Toast.LENGTH_SHORT).show()
        }

    }
}
