/*
 * Shows a picture in a cropping view, lets the user pick a crop ratio from a horizontal list, and
 * saves the cropped result as a JPEG in the app's external Downloads folder. The image comes from
 * picPath when it is non-empty, otherwise from the injected sourceBitmap. Views and listeners are
 * set up on first visibility, after the layout is inflated. Saving posts the new file path on the
 * update_crop_img_src LiveEventBus channel, which PicEditFragment observes to reload its image,
 * then returns through the router.
 */
package com.mx.mitefen.component

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.crop.SizeChangeListener
import com.bravavik.android.crop.TypeChangeListener
import com.bravavik.android.file.FileUtils
import com.bravavik.android.image.ClickUtils
import com.mx.mitefen.R
import com.mx.mitefen.adapter.CropSelectAdapter
import com.mx.mitefen.data.CropSelectData
import com.zm.common.BaseFragment
import kotlinx.android.synthetic.main.fragment_pic_crop.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmField

@Route(path = "/mitefen/pic_crop")
class PicCropFragment : BaseFragment() {

    /**
     * Created lazily in initViews and kept afterwards, so later setup reuses the same adapter and
     * ratio callback.
     */
    private var cropSelectAdapter: CropSelectAdapter? = null

    @Autowired
    @JvmField
    var picPath = ""

    @Autowired
    @JvmField
    var sourceBitmap: Bitmap? = null

    private fun initViews() {
        if (picPath.isNotEmpty()) {
            Glide.with(this).load(picPath).into(iv_img)
        } else {
            iv_img.setImageBitmap(sourceBitmap)
        }
        // Each size change from the crop view is shown in tv_wh as width x height, for example
        // 1080 x 720.
        iv_img.setWhCallback(object : SizeChangeListener {
            override fun onSizeChanged(width: Int, height: Int) {
                tv_wh.text = "$width x $height"
            }
        })
        iv_img.postInvalidate()
        rv_crop_sel.apply {
            layoutManager = LinearLayoutManager(context)
            (this.layoutManager as LinearLayoutManager).orientation =
                LinearLayoutManager.HORIZONTAL
            if (cropSelectAdapter == null) {
                cropSelectAdapter = CropSelectAdapter(object : TypeChangeListener {
                    override fun onTypeChanged(type: Int) {
                        // Forwards the type chosen in the list to the crop view, which switches
                        // its crop ratio.
                        iv_img.setRatio(type)
                    }
                })
            }
            addItemDecoration(SpacesItemDecoration(16))
            adapter = cropSelectAdapter
            // The list from createCropSelectList starts with the original option marked as
            // selected.
            cropSelectAdapter?.setNewData(createCropSelectList())
        }
    }

    private fun initListeners() {
        // click is a member extension of ClickUtils, so it needs its scope
        with(ClickUtils) {
            iv_back.clickNoRepeat {
                router.back()
            }
            tv_save.clickNoRepeat {
                val cropBitmap = iv_img.getCroppedImage()
                // A fixed locale keeps the yyyyMMdd_HHmmss part of the name independent of the
                // device's locale settings.
                val picName =
                    "xxbz_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date()) + ".jpg"
                val picUri = File(context!!.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), picName)
                FileUtils.bitmap2File(picUri, cropBitmap!!)
                // The posted string is the saved file's path, which PicEditFragment loads with
                // Glide and later forwards as picPath.
                LiveEventBus.get("update_crop_img_src", String::class.java)
                    .post(picUri.toString())
                router.back()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pic_crop, container, false)
    }

    /**
     * Setup runs only after the layout exists, because initViews and initListeners reach views
     * through synthetic properties.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initViews()
        initListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the injected bitmap when the view goes away.
        sourceBitmap = null
    }

    private fun createCropSelectList(): MutableList<CropSelectData> {
        // Entries appear in list order, and only the first one starts selected.
        return mutableListOf(
            CropSelectData(
                R.drawable.cutting_original,
                getString(R.string.text_crop_origin),
                0,
                true
            ),
            CropSelectData(R.drawable.cutting_free, getString(R.string.text_crop_free), 1, false),
            CropSelectData(R.drawable.cutting_1x1, getString(R.string.text_crop_1_1), 2, false),
            CropSelectData(R.drawable.cutting_3x4, getString(R.string.text_crop_4_3), 3, false),
            CropSelectData(R.drawable.cutting_3x2, getString(R.string.text_crop_3_2), 4, false),
            CropSelectData(R.drawable.cutting_16x9, getString(R.string.text_crop_16_9), 5, false)
        )
    }

    /**
     * Consumes the back press and leaves through the router instead.
     */
    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }
}
