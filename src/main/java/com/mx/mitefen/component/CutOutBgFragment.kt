/*
 * Shows camera backgrounds of a routed type in a two-column staggered grid fed by
 * WallpaperViewModel.cameraBg. Tapping an item saves it in clickData and asks the view model to
 * check it. The checkResult observer then clears a saved preference and navigates to the hotad
 * route with fields of that item. An "update_homepager_lock" event sets needRefresh, so onResume
 * reloads the list until non-empty data arrives. When ads are enabled and scripts exist, an
 * interstitial ad is loaded into the root layout.
 */
package com.mx.mitefen.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdConfigManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.image.ClickUtils
import com.mx.mitefen.R
import com.mx.mitefen.adapter.CutOutBgAdapter
import com.mx.mitefen.data.CameraBg
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.zm.common.BaseFragment
import com.zm.common.Kue
import configs.Constants
import configs.getPreferences
import kotlinx.android.synthetic.main.fragment_cutout_bg.*
import java.util.ArrayList

/**
 * 背景
 */
@Route(path = "/mitefen/cut_out_bg_page")
class CutOutBgFragment : BaseFragment() {

    /**
     * Scoped to this fragment and created lazily on first access, which happens during the first
     * load in onFragmentFirstVisible.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(WallpaperViewModel::class.java)
    }

    @JvmField
    @Autowired
    var type = 1

    private var items: MutableList<CameraBg> = ArrayList()

    /**
     * Never changed here, so every load, including reloads in onResume, requests page 0.
     */
    private var page: Int = 0

    private val homePagerAdapter by lazy {
        CutOutBgAdapter().apply {

            // Null items are ignored; otherwise the item is stored before the check, because the
            // checkResult observer reads clickData.
            setOnItemClickListener(object : CutOutBgAdapter.OnItemClickListener2 {
                override fun onItemClick(data: CameraBg?, position: Int) {
                    data?.let {
                        clickData = it
                        viewModel.checkIsNeedCheck("background", it.id, 1)
                    }
                }
            })
        }
    }
    /**
     * Must be set by a click before checkResult emits; the navigation observer dereferences it
     * unconditionally.
     */
    private lateinit var clickData: CameraBg
    /**
     * Raised by the lock-update event and cleared only when a non-empty list arrives.
     */
    private var needRefresh = false

    private fun initInterstitialAd() {
        // Both conditions are needed: ads are not disabled and the placement has valid scripts.
        if (!Constants.isAdDisabled() && AdConfigManager.hasValidScripts("xx_cut_choose_chaping")) {
            val adData = AdViewFactory.requestAd("xx_cut_choose_chaping")
            if (adData != null) {
                adData.observe(this, Observer {
                    if (it != null && it.success) {
                        val container = cl_root
                        AdPoolFactory.loadAd(it, container)
                    }
                })
            }
        }
    }

    private fun initBackButton() {
        with(ClickUtils) {
            // with(ClickUtils) puts clickNoRepeat in scope, since it is called as an extension
            // declared inside ClickUtils.
            iv_back.clickNoRepeat {
                router.back()
            }
        }
    }

    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cutout_bg, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        rv_bg.run {
            setHasFixedSize(true)
            itemAnimator = null

            val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
                // Gap handling is turned off; CutOutBgScrollListener instead invalidates span
                // assignments by hand when scrolling stops.
                gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            }

            layoutManager = manager
            adapter = homePagerAdapter

            // The span count given here must match the manager's two columns, because the listener
            // reads two column positions.
            addOnScrollListener(CutOutBgScrollListener(2, manager))

            // Loading starts before the observer is attached; the observer registered next
            // receives the latest value once the fragment is active.
            viewModel.loadCameraBg(type, page, 1)

            viewModel.cameraBg.observe(this@CutOutBgFragment, Observer {
                // An empty list leaves the current items and needRefresh unchanged.
                if (it?.data != null && it.data.isNotEmpty()) {
                    needRefresh = false
                    items = it.data as MutableList<CameraBg>
                    homePagerAdapter.setItems(items)
                }
                // A null payload shows the error message instead.
                if (it?.data == null) toast(it.error_message)
            })

            // isvip is the negation of the check result, so a true result navigates with isvip
            // false.
            viewModel.checkResult.observe(this@CutOutBgFragment, Observer {
                Kue.getKue().getPreferences().edit {
                    // Resets the saved background selection to -1 before opening the next page.
                    putInt("CUT_OUT_SEL_BG", -1)
                }
                router.navigate(
                    "/mitefen/hotad",
                    mapOf(
                        "sortId" to clickData.id,
                        "isvip" to !it,
                        "showurl" to clickData.list,
                        "lockType" to clickData.lock_type
                    )
                )
            })

            LiveEventBus.get("update_homepager_lock", Boolean::class.java).observe(this@CutOutBgFragment, Observer {
                // Only true events mark the list for reloading; false is ignored.
                if (it) {
                    needRefresh = true
                }
            })
            initBackButton()
            initInterstitialAd()
        }
    }

    override fun onResume() {
        super.onResume()
        // Because the flag clears only on non-empty data, an empty or failed reply leads to
        // another reload on the next resume.
        if (needRefresh) {
            viewModel.loadCameraBg(type, page, 1)
        }
    }
}
