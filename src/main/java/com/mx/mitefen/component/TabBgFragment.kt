/*
 * Shows a two-column staggered grid of CameraBg backgrounds for the route's type and opens the
 * cut-out screen at the tapped index. All setup runs once in onFragmentFirstVisible, in this
 * order: the list and its scroll listener, the first load, observers for loaded data, the check
 * result and the lock-update bus event, then the interstitial ad request. A non-empty result
 * replaces the adapter contents. A true lock-update event sets needRefresh, so the next onResume
 * requests the same type and page again, and the next non-empty result clears the flag.
 */
package com.mx.mitefen.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdConfigManager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mx.mitefen.R
import com.mx.mitefen.adapter.CutOutBgAdapter
import com.mx.mitefen.data.CameraBg
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.zm.common.BaseFragment
import com.zm.common.Kue

import configs.Constants
import configs.getConfigPreferences

@Route(path = "/mitefen/tab_bg")
class TabBgFragment : BaseFragment() {

    /**
     * Set by a true update_homepager_lock event and cleared by the next non-empty load; onResume
     * reloads while it is set.
     */
    private var needRefresh: Boolean = false

    private lateinit var clickData: CameraBg
    private val viewModel: WallpaperViewModel by lazy {
        ViewModelProviders.of(this).get(WallpaperViewModel::class.java)
    }

    /**
     * Page index sent with each load; nothing shown here changes it, so each request asks for page
     * 0.
     */
    private var page = 0

    /**
     * Background type sent with every load request; stays 1 unless route parameter injection sets
     * it.
     */
    @Autowired
    @JvmField
    var type = 1

    private var dataList = mutableListOf<CameraBg>()

    private val adapter: CutOutBgAdapter by lazy {
        CutOutBgAdapter().apply {
            setOnItemClickListener(object : CutOutBgAdapter.OnItemClickListener2 {
                override fun onItemClick(data: CameraBg?, position: Int) {
                    // Null items are ignored; only the adapter position is sent on, as index.
                    data?.let {
                        router.navigate("/mitefen/banner_cut_out", mapOf("index" to position))
                    }
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tab_cutout_bg, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With gap handling off, the manager does not rearrange items by itself, so the scroll
        // listener below invalidates span assignments by hand.
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        requireView().findViewById<RecyclerView>(R.id.rv_bg).apply {
            setHasFixedSize(true)
            itemAnimator = null

            layoutManager = manager

            adapter = this@TabBgFragment.adapter

        }
        requireView().findViewById<RecyclerView>(R.id.rv_bg).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Receives the first completely visible position of each column; the array length
                // matches the span count of 2.
                val array = IntArray(2)
                manager.findFirstCompletelyVisibleItemPositions(array)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (array[0] == 1 || array[1] == 1) {
                        // Recompute span assignments once item 1 is back at the top of a column
                        manager.invalidateSpanAssignments()
                    }
                }
            }
        })


        // The load is requested before the observer is attached; LiveData delivers its latest
        // value on observe, so an early result is not lost.
        viewModel.loadCameraBg(type, page, 1)
        viewModel.cameraBg.observe(this, Observer {

            if (it?.data != null && it.data.isNotEmpty()){
                needRefresh = false
                // dataList now refers to the response's own list rather than a copy.
                dataList = it.data as MutableList<CameraBg>
                adapter.setItems(dataList)
            }
            // An empty but non-null list does neither branch: the grid keeps its previous items
            // and no toast is shown.
            if (it?.data == null){
                toast(it.error_message)
            }

        })

        viewModel.checkResult.observe(this, Observer {
            // Resets the saved selection to -1 before opening the detail screen; isvip is sent as
            // the inverse of the check result.
            getConfigPreferences(Kue.getKue()).edit { putInt("CUT_OUT_SEL_BG", -1) }
            router.navigate(
                "/mitefen/hotad",
                mapOf("sortId" to clickData.id, "isvip" to !it, "showurl" to clickData.list, "lockType" to clickData.lock_type)
            )
        })
        LiveEventBus.get("update_homepager_lock", Boolean::class.java)
            .observe(this, Observer {
                // Only true marks the list stale; false events are ignored.
                if (it) {
                    needRefresh = true
                }
            })
        doSomething()

        loadChoiceAd()

    }

    override fun onResume() {
        super.onResume()
        if (needRefresh)
            viewModel.loadCameraBg(type, page, 1)
    }

    /**
     * Returns without a request when ads are off or the xx_cut_choose_chaping slot has no valid
     * scripts; a null LiveData, a null value or an unsuccessful result also adds nothing to the
     * layout.
     */
    private fun loadChoiceAd() {
        if (Constants.isAdDisabled()) {
            return
        }
        if (!AdConfigManager.hasValidScripts("xx_cut_choose_chaping")) return
        val adInfoLiveData = AdViewFactory.requestAd("xx_cut_choose_chaping")
        adInfoLiveData?.observe(this, Observer {
            if (it == null) return@Observer
            if (!it.success) {
                return@Observer
            }
            // A successful result is rendered into the root ConstraintLayout.
            val container: ConstraintLayout = requireView().findViewById(R.id.cl_root)
            AdPoolFactory.loadAd(it, container)

        })
    }



    private fun doSomething() {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
