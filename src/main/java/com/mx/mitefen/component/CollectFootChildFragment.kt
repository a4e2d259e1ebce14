/*
 * Shows a three-column grid of wallpapers that WallpaperViewModel loads page by page.
 * Pull-to-refresh resets to page 1, and load-more moves to the next page. The shared `page` field
 * decides whether an arriving list replaces the adapter's data or is appended to it, and it steps
 * back when a later page comes back empty. onViewCreated reads type and pageType from the
 * arguments, then initViews wires listeners and observers, then the first request runs. Tapping an
 * item hands the loaded list and the current page to the player route, and an
 * "update_paper_list_position" event can move the page forward and scroll to the item it reports.
 */
package com.mx.mitefen.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.router.Router
import com.mx.mitefen.R
import com.mx.mitefen.adapter.WallpaperAdapter
import com.mx.mitefen.data.UpdateListPosition
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zm.common.BaseFragment
import configs.Constants
import data.PaperListData

class CollectFootChildFragment : BaseFragment() {
    private var type : Int = 1
    private var pageType: Int = 0
    private var adapter: WallpaperAdapter? = null
    private var page = 1


    private val viewModel by lazy { ViewModelProviders.of(this).get(WallpaperViewModel::class.java) }


    companion object {
        /**
         * Both values go into the arguments bundle, which Android keeps when it re-creates the
         * fragment; onViewCreated reads them back with defaults of 1 and 0.
         */
        fun newInstance(type : Int, pageType: Int): Fragment {
            val fragment = CollectFootChildFragment()
            val bundle = Bundle()
            bundle.putInt("type",type)
            bundle.putInt("pageType",pageType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Every request goes through loadWallpaperCollect with the current page and type; results come
     * back only through the LiveData observers registered in initViews.
     */
    private fun loadPage() {
        viewModel.loadWallpaperCollect(page, type)
    }

    private fun initViews() {
        with(requireView().findViewById<RecyclerView>(R.id.recyclerView)) {
            layoutManager = GridLayoutManager(context, 3)
            // The adapter lives on the fragment, not the view, so an existing one is reused when
            // the view is built again.
            if (null == this@CollectFootChildFragment.adapter)
                this@CollectFootChildFragment.adapter = WallpaperAdapter()

            addItemDecoration(GridItemDecoration(6f))
            adapter = this@CollectFootChildFragment.adapter

            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // The timeout closes the refresh header after at most 3 seconds, and the
                    // observer closes it sooner once data arrives.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh(3000)
                    page = 1
                    loadPage()
                }

            })

            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setOnLoadMoreListener(object : OnLoadMoreListener {

                override fun onLoadMore(it: RefreshLayout) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore(3000)
                    // The page is raised before the request; if that page comes back empty, the
                    // observer lowers it again. For example, page 3 empty drops back to 2, so the
                    // next load-more asks for 3 again.
                    page++
                    loadPage()
                }

            })
        }


        viewModel.footPapers.observe(this, Observer {
            // Page 1 means the result came from a refresh or the first load, so the header closes;
            // any other page closes the footer.
            if(page == 1){
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
            }else{
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()

            }
            if(null==it || it.isEmpty()){
                if(page > 1){
                    page--
                }
            }else {
                if (page == 1)
                    // Page 1 replaces the whole list and later pages append to it; the cast
                    // requires the emitted list to hold PaperListData.
                    adapter?.setNewData(it as MutableList<PaperListData>)
                else
                    adapter?.addData(it)
            }
        })

        viewModel.collectPapers.observe(this, Observer {
            if(page == 1){
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
            }else{
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()

            }
            if(null==it || it.isEmpty()){
                if(page > 1){
                    page--
                }
            }else {
                if (page == 1) {
                    val list = it as MutableList<PaperListData>
                    adapter?.replaceData(list)
                } else
                    adapter?.addData(it)
            }
        })

        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The full loaded list is stored in Constants and also passed in the route map,
                // along with the current page and the tapped position.
                Constants.setPaperList(this@CollectFootChildFragment.adapter?.data)
                Router.navigate("/mitefen/dynamic_player", mapOf(
                    "pageType" to pageType ,
                    "type" to type,
                    "page" to page,
                    "position" to position,
                    "data" to this@CollectFootChildFragment.adapter!!.data
                ))
            }

        })



        LiveEventBus.get("update_paper_list_position", UpdateListPosition::class.java).observe(this, Observer {
            // Adopts the page reported by the event and reloads it when it is page 1 or a page not
            // yet requested. For a page above 1 the result is appended to the current list.
            if (it.page == 1 || it.page > page) {
                page = it.page
                loadPage()
            }
            // Bring the reported item into view unless it is already fully visible
            try {
                // requireView throws when the fragment has no view, and the cast fails for a
                // layout manager that is not a GridLayoutManager; both are caught and only
                // printed.
                val layoutManager = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as GridLayoutManager
                val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                // The upper bound is strict, so with items 3 to 11 fully visible, position 11
                // still triggers a scroll.
                if(firstVisibleItem <= it.position && lastVisibleItem> it.position){

                }else{
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(it.position)
                }
            }catch (e : Exception){
                e.printStackTrace()
            }

        })



    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_wallpaper_other, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The defaults apply when arguments are missing, matching the initial field values.
        type = arguments?.getInt("type",1) ?: 1
        pageType = arguments?.getInt("pageType",0) ?: 0

        initViews()
        // initViews runs first so the observers are in place before the first result arrives.
        loadPage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
