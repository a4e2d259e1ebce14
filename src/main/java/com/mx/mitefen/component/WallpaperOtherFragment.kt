/*
 * Shows one tab's wallpapers in a three-column grid, loading them page by page from
 * WallpaperViewModel using the type and category id passed as arguments. Pull-to-refresh resets to
 * page 1 and load-more advances the page; the wallpaperList observer replaces the adapter data on
 * page 1 and appends on later pages, so page must be set before the load it belongs to. Tapping an
 * item hands the adapter's list and the current page to the dynamic player route. A bus event
 * later copies a page back and scrolls to a reported item.
 */
package com.mx.mitefen.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.util.DialogManager
import com.bravavik.android.util.DialogQueue
import com.bravavik.android.router.Router
import com.mx.mitefen.R
import com.mx.mitefen.adapter.WallpaperAdapter
import com.mx.mitefen.data.UpdateListPosition
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zm.common.BaseFragment
import com.zm.common.Kue
import component.UnLockTipDialog
import configs.Constants
import configs.getPrefs
import data.PaperListData
import java.text.SimpleDateFormat
import java.util.Date

class WallpaperOtherFragment : BaseFragment() {
    /**
     * Placeholder until onViewCreated reads arguments, where a missing value becomes 1 rather than
     * -1.
     */
    private var type: Int = -1
    private var categoryId: Int = -1
    private var position: Int = 1
    private var tabName: String = ""

    private var adapter: WallpaperAdapter? = null

    private var page = 1 //当前页码
    private val pageSize = 10
    private val model by lazy {
        ViewModelProviders.of(this)[WallpaperViewModel::class.java]
    }

    /**
     * One dialog object is reused for every unlock prompt, so showUnlockDialog dismisses it before
     * queueing it again.
     */
    private var unlockDialog = UnLockTipDialog.newInstance()

    companion object {
        fun newInstance(
            type: Int,
            categoryId: Int,
            position: Int,
            tabName: String
        ): Fragment {
            val fragment = WallpaperOtherFragment()
            val bundle = Bundle()
            bundle.run {
                putInt("type", type)
                putInt("categoryId", categoryId)
                putInt("position", position)
                putString("tabName", tabName)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_wallpaper_other, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These must be read before loadData, which sends type and categoryId; without arguments
        // type and position fall back to 1 and categoryId to -1.
        type = arguments?.getInt("type", 1) ?: 1
        categoryId = arguments?.getInt("categoryId", -1) ?: -1
        position = arguments?.getInt("position", 1) ?: 1
        tabName = arguments?.getString("tabName") ?: ""
        initViews()
        loadData()

    }

    override fun onVisible() {
        super.onVisible()
    }

    private fun loadData() {
        // The result arrives later through wallpaperList, and the observer reads page then to
        // choose replace or append.
        model.loadWallpaperList(page, type, categoryId)
    }

    private fun initViews() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        // The adapter lives on the fragment, so a recreated view reuses it along with its data.
        if (adapter == null) {
            adapter = WallpaperAdapter()
        }
        recyclerView.addItemDecoration(GridItemDecoration(6f))
        recyclerView.adapter = adapter

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setOnRefreshListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)
                .finishRefresh(3 * 1000)
            page = 1
            loadData()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setOnLoadMoreListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)
                .finishLoadMore(3 * 1000)
            // Paging needs at least one loaded item; with an empty list page stays put and nothing
            // is requested.
            if (adapter?.data?.size ?: 0 > 0) {
                page++
                loadData()
            }
        }

        model.wallpaperList.observe(viewLifecycleOwner, Observer {
            // page tells whether this result answers a refresh or a load-more, so the matching
            // indicator is stopped.
            if (page == 1) requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh() else requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
            if (it.isNullOrEmpty()) {
                // nothing loaded for this page, step back so the next load retries it
                if (page > 1) page--
            } else {
                if (page == 1) {
                    // A refresh discards all earlier pages, e.g. after pages 1 to 3 only the new
                    // first page remains.
                    adapter?.setNewData(it as MutableList<PaperListData>)
                } else {
                    adapter?.addData(it)
                }
            }
        })

        adapter?.setOnItemClickListener { _, _, position ->
            openDynamicPlayer(position)
        }

        // Bound to the fragment's lifecycle rather than the view's, so it can fire while no view
        // exists; requireView then throws and the catch below absorbs it.
        LiveEventBus.get("update_paper_list_position", UpdateListPosition::class.java)
            .observe(this, Observer {
                adapter?.notifyDataSetChanged()
                // The next load-more continues from the page carried by the event.
                page = it.page
                try {
                    val layoutManager =
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as GridLayoutManager
                    val firstVisibleItemPosition =
                        layoutManager.findFirstCompletelyVisibleItemPosition()
                    val lastVisibleItemPosition =
                        layoutManager.findLastCompletelyVisibleItemPosition()
                    // Scrolls only when the target is not fully on screen, e.g. with items 3 to 11
                    // fully visible, target 12 scrolls and target 5 does not; a target equal to
                    // the last visible item also scrolls.
                    if ((firstVisibleItemPosition > it.position || lastVisibleItemPosition <= it.position)) {
                        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
                            .scrollToPosition(it.position)
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }


            })
    }

    private fun openDynamicPlayer(position: Int) {
        // position is an index into this shared list, so both must come from the same adapter
        // data.
        Constants.setWallpaperList(adapter?.data)
        Router.navigate(
            "/mitefen/dynamic_player",
            mapOf(
                Pair("type", type),
                Pair("page", page),
                Pair("categoryId", categoryId),
                Pair("position", position),
                Pair("tabName", tabName)
            )
        )
    }


    private fun showUnlockDialog(itemPosition: Int) {
        if (activity?.supportFragmentManager != null) {
            if (unlockDialog.isAdded) {
                unlockDialog.dismissAllowingStateLoss()
            }
            // On confirm, today's date is stored under unlock_dialog_show_date in yyyy-MM-dd form
            // before the player opens for the tapped item.
            unlockDialog.rawCallback = {
                Kue.getInstance().getPrefs().edit {
                    putString("unlock_dialog_show_date", SimpleDateFormat("yyyy-MM-dd").format(Date()))
                }
                openDynamicPlayer(itemPosition)
            }
            // The dialog is queued with the child fragment manager rather than shown directly, so
            // it shows whenever the queue named main allows.
            childFragmentManager?.let {
                DialogManager.queueOf("main")
                    .enqueue(DialogQueue.Item(unlockDialog, "unlock", it, 4))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
