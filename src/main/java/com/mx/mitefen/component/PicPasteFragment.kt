/*
 * Loads the image at picPath as a background and lets the user add stickers onto a StickerView,
 * then saves the result to a timestamped JPEG. The saved path is posted on LiveEventBus before
 * navigating back. The five title entries in pasteList each choose one of five sticker groups for
 * the sticker grid; tapping a sticker in the grid adds it to the StickerView. On the first visible
 * event, the view setup runs in this order: the bottom sheet and title list with group 0
 * preselected, then the click handlers, then the sticker grid. The lazy properties read
 * requireView(), so they are only safe to touch once the view exists.
 */
package com.mx.mitefen.component

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.image.ClickUtils
import com.bravavik.android.sticker.DrawableSticker
import com.mx.mitefen.R
import com.mx.mitefen.adapter.PasteTitleAdapter
import com.mx.mitefen.adapter.StickerChoseAdapter
import com.mx.mitefen.data.PasteData
import com.mx.mitefen.utils.sticker.StickerView
import com.zm.common.BaseFragment

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.jvm.JvmField

@Route(path = "/mitefen/pic_paste")
class PicPasteFragment: BaseFragment() {

    /**
     * Resolved once from the llClose layout and cached by lazy, so every later toggle uses the
     * same behavior instance.
     */
    private val bottomSheetBehavior by lazy { BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.llClose)) }

    /**
     * Holds the five sticker-group titles; their selected flags decide which title is highlighted.
     */
    private var pasteList = mutableListOf<PasteData>()

    /**
     * Set by ARouter's Autowired injection; JvmField exposes a plain field so the injector can
     * assign it directly.
     */
    @JvmField
    @Autowired
    var picPath: String? = null

    /**
     * The lazy block runs only once, so the five titles are appended to pasteList exactly once
     * even though selectPasteTitle reads this adapter repeatedly.
     */
    private val pasteTitleAdapter by lazy {
        pasteList.apply {
            add(PasteData(R.drawable.icon_sticker1, false))
            add(PasteData(R.drawable.icon_sticker2, false))
            add(PasteData(R.drawable.icon_sticker3, false))
            add(PasteData(R.drawable.icon_sticker4, false))
            add(PasteData(R.drawable.icon_sticker5, false))
        }
        val adapter = PasteTitleAdapter(pasteList)
        // A title tap opens the sheet and swaps the sticker grid to that title's group.
        adapter.setOnItemClickListener { _, _, position ->
            expandBottomSheet()
            selectPasteTitle(adapter, position)
        }
        adapter
    }

    /**
     * The grid's data are drawable resource ids, so a tapped item is cast to Int, resolved to a
     * Drawable and wrapped as a sticker; the !! throws if the id yields no drawable.
     */
    private val stickerChoseAdapter by lazy {
        val adapter = StickerChoseAdapter()
        adapter.setOnItemClickListener { adapter, _, position ->
            val sticker = ContextCompat.getDrawable(requireActivity(), adapter.data[position] as Int)
            requireView().findViewById<StickerView>(R.id.stickerLayout).addSticker(DrawableSticker(sticker!!),1)
        }
        adapter
    }

    /**
     * Each stickerGroupN list holds the resource ids shown in the grid when title index N-1 is
     * selected.
     */
    private val stickerGroup1 = mutableListOf(
        R.drawable.sticker1_1,
        R.drawable.sticker1_2,
        R.drawable.sticker1_3,
        R.drawable.sticker1_4,
        R.drawable.sticker1_5,
        R.drawable.sticker1_6,
        R.drawable.sticker1_7,
        R.drawable.sticker1_8,
        R.drawable.sticker1_9,
        R.drawable.sticker1_10
    )

    private val stickerGroup2 = mutableListOf(
        R.drawable.sticker2_1,
        R.drawable.sticker2_2,
        R.drawable.sticker2_3,
        R.drawable.sticker2_4,
        R.drawable.sticker2_5,
        R.drawable.sticker2_6,
        R.drawable.sticker2_7,
        R.drawable.sticker2_8,
    )

    private val stickerGroup3 = mutableListOf(
        R.drawable.sticker3_1,
        R.drawable.sticker3_2,
        R.drawable.sticker3_3,
        R.drawable.sticker3_4,
        R.drawable.sticker3_5,
        R.drawable.sticker3_6,
        R.drawable.sticker3_7,
        R.drawable.sticker3_8
    )

    private val stickerGroup4 = mutableListOf(
        R.drawable.sticker4_1,
        R.drawable.sticker4_2,
        R.drawable.sticker4_3,
        R.drawable.sticker4_4,
        R.drawable.sticker4_5,
        R.drawable.sticker4_6,
        R.drawable.sticker4_7,
        R.drawable.sticker4_8,
        R.drawable.sticker4_9,
        R.drawable.sticker4_10
    )

    private val stickerGroup5 = mutableListOf(
        R.drawable.sticker5_1,
        R.drawable

            .sticker5_2,
        R.drawable.sticker5_3,
        R.drawable.sticker5_4,
        R.drawable.sticker5_5,
        R.drawable.sticker5_6,
        R.drawable.sticker5_7,
        R.drawable.sticker5_8
    )

    /**
     * Navigates back through the router and always reports the press as handled by returning true.
     */
    override fun onBackPressed() = true.also { router.back() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_pic_paste, container, false)
    }

    private fun expandBottomSheet(){
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Runs only after the view exists, which the requireView() lookups and the lazy
     * bottomSheetBehavior depend on.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initViews()
        initClick()

        val rvStickerChose = requireView().findViewById<RecyclerView>(R.id.rvStickerChose)
        // With a span count of 2 and horizontal orientation, stickers are laid out in two rows
        // that scroll sideways.
        rvStickerChose.layoutManager = GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false)
        rvStickerChose.adapter = stickerChoseAdapter
    }

    /**
     * Marks only the entry equal to pasteList[position] as selected and then loads the matching
     * group. For example, position 2 selects the third title, clears the other four and shows
     * stickerGroup3. Because the list has five entries, a position above 4 throws inside the loop.
     */
    private fun selectPasteTitle(adapter: PasteTitleAdapter, position: Int) {
        pasteList.forEach {
            it.selected = it == pasteList[position]
        }
        // Every title's flag may have changed, so the whole list is redrawn.
        adapter.notifyDataSetChanged()
        when (position) {
            0 -> {
                stickerChoseAdapter.setNewData(stickerGroup1)
            }

            1 -> {
                stickerChoseAdapter.setNewData(stickerGroup2)
            }

            2 -> {
                stickerChoseAdapter.setNewData(stickerGroup3)
            }

            3 -> {
                stickerChoseAdapter.setNewData(stickerGroup4)
            }

            4 -> {
                stickerChoseAdapter.setNewData(stickerGroup5)
            }
        }
    }

    private fun initClick() {
        // Brings ClickUtils' clickNoRepeat extension into scope for the three views.
        with(ClickUtils) {
            requireView().findViewById<ImageView>(R.id.ivBack).clickNoRepeat {
                router.back()
            }
            requireView().findViewById<TextView>(R.id.tvComplete).clickNoRepeat {
                // The pattern yields a name with one-second resolution, built from the current
                // device time.
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
                val storageDir: File? = requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                val file = File(storageDir, "xxbz_${timeStamp}.jpg")
                requireView().findViewById<StickerView>(R.id.stickerLayout).save(file)
                // Publishes the saved file's path as a String under the update_crop_img_src key,
                // then leaves the screen.
                LiveEventBus.get("update_crop_img_src", String::class.java).post(file.toString())
                router.back()
            }
            requireView().findViewById<ImageView>(R.id.ivClose).clickNoRepeat {
                // Any state other than expanded, including dragging or settling, leads to
                // expanding.
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED){
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }else{
                    expandBottomSheet()
                }
            }
        }
    }

    private fun initViews() {
        // Swaps the toggle arrow to match the sheet; intermediate states leave the icon unchanged.
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED){
                    requireView().findViewById<ImageView>(R.id.ivClose).setImageResource(R.drawable.arrow_down)
                }else if (newState == BottomSheetBehavior.STATE_COLLAPSED){
                    requireView().findViewById<ImageView>(R.id.ivClose).setImageResource(R.drawable.arrow_up)
                }
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        // The sheet is set to expanded after the callback is registered.
        expandBottomSheet()
        Glide.with(this).load(picPath).into(requireView().findViewById<ImageView>(R.id.ivPasteBg))

        val rvPasteTitle = requireView().findViewById<RecyclerView>(R.id.rvPasteTitle)
        rvPasteTitle.layoutManager = LinearLayoutManager(rvPasteTitle.context, LinearLayoutManager.HORIZONTAL, false)
        rvPasteTitle.adapter = pasteTitleAdapter
        // Preselecting group 0 fills the sticker adapter's data before onFragmentFirstVisible
        // attaches it to the grid.
        selectPasteTitle(pasteTitleAdapter, 0)
    }

    /**
     * Only delegates to the base class; no view references are cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
