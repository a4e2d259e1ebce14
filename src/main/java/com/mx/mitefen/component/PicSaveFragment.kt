/*
 * Shows a finished picture and lets the user save it through WallpaperUtils or share it with
 * ShareUntil, guarding back navigation until a save succeeds. The private isSaved flag is the
 * shared state: only a successful save callback sets it, and both onBackPressed and
 * handleBackPress read it. On first visibility, loadPicture turns a content URI into a file path
 * before the listeners are wired, because saving decodes and sharing reads that same picPath.
 * After a save, the success dialog leads home; backing out without saving leads, after a tip
 * dialog, to the album folder route or the multi-effect route, depending on type.
 */
package com.mx.mitefen.component

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.image.ClickUtils
import com.bravavik.android.image.ImageUtils
import com.bravavik.android.image.WallpaperUtils
import com.bravavik.android.tracking.EventTracker
import com.mx.brivonix.share.ShareUntil
import com.mx.mitefen.R
import com.mx.mitefen.component.dialog.BackOperationTipDialog
import com.mx.mitefen.component.dialog.SaveSuccessDialog
import com.zm.common.BaseFragment
import datareport.BigDataReportHelp
import kotlinx.android.synthetic.main.fragment_pic_save.*
import kotlin.jvm.JvmField

@Route(path = "/mitefen/pic_save")
class PicSaveFragment : BaseFragment() {
    /**
     * May arrive as a content URI; loadPicture overwrites it with a file path.
     */
    @Autowired
    @JvmField
    var picPath: String = ""

    @Autowired
    @JvmField
    var type: Int = 0

    @Autowired
    @JvmField
    var isCameraEnter: Boolean = false

    /**
     * Last field of the save_success event.
     */
    @Autowired
    @JvmField
    var paramsP2: String = "null"

    /**
     * Last field of the show event sent by reportAction.
     */
    @Autowired
    @JvmField
    var isCamera: String = "3"

    /**
     * Set only in the successful save callback and never cleared.
     */
    private var isSaved: Boolean = false

    /**
     * While unsaved, the back press opens the tip dialog and is consumed; once saved, it is left
     * to the base class.
     */
    override fun onBackPressed(): Boolean {
        if (!isSaved) {
            handleBackPress()
            return true
        }
        return super.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pic_save, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        loadPicture()
        initListeners()
        reportAction("photo_save_show")
    }

    /**
     * Re-enables the save button each time the fragment resumes, even if a save callback has not
     * yet run.
     */
    override fun onResume() {
        super.onResume()
        save.isClickable = true
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Types 1 and 3 go to the album folder picker, all others to the multi-effect screen; replace
     * is used rather than navigate.
     */
    private fun navigateToNextStep() {
        when (type) {
            1, 3 -> router.replace(
                "/mitefen/select_album_folder"
            )
            else -> router.replace(
                "/mitefen/pic_multi_effect"
            )

        }

    }

    private fun loadPicture() {
        // Only strings starting with "content" are resolved through ImageUtils; plain paths are
        // used as they are.
        if (picPath.startsWith("content"))
            picPath = ImageUtils.getPathFromUri(requireContext(), Uri.parse(picPath))

        Glide.with(this).load(picPath).into(iv_img)

    }

    private fun initListeners() {
        requireView().findViewById<TextView>(R.id.iv_back).setOnClickListener { handleBackPress() }
        ClickUtils.setOnClick(
            requireView().findViewById<TextView>(R.id.save),
            1000
        ) {
            val saveView = requireView().findViewById<TextView>(R.id.save)
            // Disabled until the save callback runs, which re-enables it.
            saveView.isClickable = false
            showLoading("保存中...")
            WallpaperUtils.saveBitmapToFile(
                requireContext(),
                BitmapFactory.decodeFile(picPath), { success ->
                hideLoading()
                if (success) {
                    isSaved = true
                    // This mapping differs from reportAction: type 1 gives "matting", 3 gives
                    // "hot", and 0 or any other value, such as 4, gives "aging", while the show
                    // event labels 4 as "boy&girl".
                    val source = when (type) {
                        1 -> "matting"
                        2 -> "cartoon"
                        3 -> "hot"
                        else -> "aging"
                    }

                    // Posts true on "refresh_pic_folder" so that observers of that key are
                    // notified.
                    LiveEventBus.get("refresh_pic_folder", Boolean::class.java).post(true)
                    EventTracker.report(
                        "user_action",
                        listOf(
                            "wallpaper",
                            "save_success",
                            "null", "null", source, paramsP2
                        )
                    )
                    BigDataReportHelp.reportFilterSave(type)

                    // The dialog's callback replaces this screen with the home route.
                    SaveSuccessDialog().apply {
                        clickCallBack = {
                            this@PicSaveFragment.router.replace("/mitefen/home")
                        }
                    }.show(childFragmentManager, "save_success")
                }
                // Runs whether or not the save succeeded, so a failed save can be retried.
                requireView().findViewById<TextView>(R.id.save).isClickable = true

            })
        }

        requireView().findViewById<TextView>(R.id.share).setOnClickListener {
            // Shares the current picPath, which is already the resolved file path once loadPicture
            // has run.
            ShareUntil.shareImageFileToWx(picPath)
        }
    }


    private fun reportAction(act: String) {
        val source = if (isCameraEnter) "camera" else when (type) {
            0 -> "aging"
            2 -> "cartoon"
            4 -> "boy&girl"
            else -> "null"
        }
        EventTracker.report(
            "user_action",
            listOf(
                "wallpaper",
                act,
                "null", "null", source, isCamera
            )
        )
    }

    /**
     * The toolbar back button always calls this, so it checks isSaved again: unsaved shows the tip
     * dialog, whose callback continues to the next step, and saved continues at once.
     */
    private fun handleBackPress() {

        if (!isSaved)
            BackOperationTipDialog().setContent(getString(R.string.text_save_back_tip))
                .apply {
                    clickCallBack = {
                        navigateNext()
                    }
                }.show(childFragmentManager, "tip")
        else
            navigateNext()

    }

    private fun navigateNext() {
        navigateToNextStep()
    }
}
