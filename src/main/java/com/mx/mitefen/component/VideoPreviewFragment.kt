/*
 * Plays a looping preview of the video at videoUrl and, when the save button is tapped, downloads
 * it, stores it in the gallery and offers a share dialog. videoUrl and thumb are filled from route
 * arguments by the generated injector. A successful download sets downloaded, videoPath and
 * previewFrame, so later taps skip the download and share with that frame. Player pause, resume
 * and release follow the fragment's lifecycle and hidden state.
 */
package com.mx.mitefen.component

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dueeeke.videoplayer.controller.BaseVideoController
import com.dueeeke.videoplayer.player.VideoView
import com.bravavik.android.download.FileDownloader
import com.bravavik.android.image.MediaSaver
import com.bravavik.android.utils.AdLogger
import com.mx.brivonix.share.ShareUntil
import com.mx.mitefen.R
import com.mx.mitefen.component.dialog.SaveVideoSuccessDialog
import com.mx.mitefen.component.video.StandardVideoController
import xyz.doikki.videocontroller.component.VodControlView
import com.zm.common.BaseFragment

import datareport.BigDataReportHelp

import java.io.File

import kotlin.jvm.JvmField

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = "/mitefen/preview_video")
class VideoPreviewFragment : BaseFragment() {

    /**
     * Both the player and the download read this value.
     */
    @JvmField
    @Autowired
    var videoUrl: String = ""

    @JvmField
    @Autowired
    var thumb: String = ""

    private var downloader:FileDownloader=FileDownloader.getInstance()

    /**
     * Absolute path of the downloaded file; empty until a download succeeds.
     */
    private var videoPath: String = ""

    /**
     * Thumbnail passed to both share options; null until a download succeeds.
     */
    private var previewFrame: Bitmap?=null

    /**
     * Once true, the save button opens the share dialog directly instead of downloading again.
     */
    private var downloaded: Boolean=false

    /**
     * Shows the loading indicator, then downloads videoUrl to a file named from the prefix, the
     * current time in milliseconds and .mp4, so repeated saves get distinct names.
     */
    private fun downloadVideo() {
        showLoading("下载中...")
        // Nothing is downloaded while the fragment has no context.
        context?.let { context ->
            if (downloader == null) {
                downloader = FileDownloader.getInstance()
            }

            downloader.download(
                context, videoUrl, "xxbz_" + System.currentTimeMillis() + ".mp4",
                object : FileDownloader.DownloadCallback {

                    override fun onProgress(curProgress: Int) {
                        if (isVisible) {
                            GlobalScope.launch(Dispatchers.Main) {

                            }
                        }
                    }

                    // Errors close the indicator and log the message only while the fragment is
                    // visible; downloaded stays false, so the next tap starts a new download.
                    override fun onError(e: Exception?) {
                        if (isVisible) {
                            GlobalScope.launch(Dispatchers.Main) {
                                hideLoading()
                                AdLogger.log("throw exception ====" + e?.message)
                            }
                        }
                    }

                    // Switches to the main thread, saves the file to the gallery, records its path
                    // and a frame from it, then opens the share dialog if the fragment is still
                    // visible.
                    override fun onSuccess(file: File?) {
                        GlobalScope.launch(Dispatchers.Main) {
                            hideLoading()
                            this@VideoPreviewFragment.context?.let {
                                MediaSaver.saveToGallery(it, file!!)
                            }

                            // Set even when the dialog is not shown now, so a later tap shares
                            // without downloading.
                            downloaded = true
                            videoPath = file!!.absolutePath

                            // Grab a frame of the saved video to use as the share thumbnail
                            val retriever = MediaMetadataRetriever()
                            retriever.setDataSource(videoPath)
                            previewFrame = retriever.frameAtTime
                            retriever.release()
                            // Shares the remote videoUrl, not the local videoPath.
                            if (isVisible) showShareDialog(videoUrl)
                        }
                    }
                }
            )
        }
    }

    /**
     * Attaches a controller with orientation switching off plus a VOD control component, then
     * plays videoUrl in a loop; it needs the inflated view, so it runs from
     * onFragmentFirstVisible.
     */
    private fun initPlayer() {
        val controller: BaseVideoController = StandardVideoController(context!!)
        controller.setEnableOrientation(false)
        controller.addControlComponent(VodControlView(context!!))
        requireView().findViewById<VideoView<*>>(R.id.preVideo)!!.setVideoController(controller)
        requireView().findViewById<VideoView<*>>(R.id.preVideo)!!.setUrl(videoUrl)
        requireView().findViewById<VideoView<*>>(R.id.preVideo)!!.setLooping(true)
        requireView().findViewById<VideoView<*>>(R.id.preVideo)!!.start()
    }

    private fun initClickListeners() {
        requireView().findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener {
            // Same target as onBackPressed.
            router.navigate("/mitefen/multi_select_album")
        }
        requireView().findViewById<TextView>(R.id.tv_save)!!.setOnClickListener {
            // Reports the tap before choosing between sharing and downloading.
            BigDataReportHelp.reportPicToVideo("ph_s")
            if (downloaded) {
                showShareDialog(videoUrl)
            } else {
                downloadVideo()
            }
        }


    }

    private fun showShareDialog(videoUrl: String){
        GlobalScope.launch(Dispatchers.Main) {
            val dialog = SaveVideoSuccessDialog()
            // Dialog position 0 maps to share type 1 and position 1 to type 2; any other position
            // does nothing. Both read previewFrame, which is set only by a successful download.
            dialog.clickCallBack = { position ->
                if (position == 0) {
                    ShareUntil.shareVideoToWx(1, videoUrl,previewFrame!!)
                }else if (position == 1){
                    ShareUntil.shareVideoToWx(2, videoUrl,previewFrame!!)
                }
            }
            dialog.show(childFragmentManager, "shareVideo")
        }
    }


    /**
     * Returning true consumes the back press after navigating to the album route.
     */
    override fun onBackPressed(): Boolean {
        router.navigate("/mitefen/multi_select_album")
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        return inflater.inflate(R.layout.fragment_preview_video_layout, container, false)
    }

    /**
     * Listeners and player are set once, on first visibility, then the page-show event is
     * reported.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initContent()
        initClickListeners()
        initPlayer()
        BigDataReportHelp.reportPicToVideo("mp_s")

    }

    private fun initContent() {

    }

    override fun onPause() {
        super.onPause()
        view?.findViewById<VideoView<*>>(R.id.preVideo)?.pause()
    }

    override fun onResume() {
        super.onResume()
        // The hidden check keeps a fragment paused by onHidden from playing again on resume.
        if (!isHidden) view?.findViewById<VideoView<*>>(R.id.preVideo)?.resume()
    }

    override fun onHidden() {
        super.onHidden()
        view?.findViewById<VideoView<*>>(R.id.preVideo)?.pause()
    }

    override fun onVisible() {
        super.onVisible()
        view?.findViewById<VideoView<*>>(R.id.preVideo)?.resume()
    }

    override fun onDestroyView() {
        // Released before the base class tears down the view, while the player can still be found.
        view?.findViewById<VideoView<*>>(R.id.preVideo)?.release()
        super.onDestroyView()
    }
}
