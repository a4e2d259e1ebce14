/*
 * Shows wallpaper categories in a two-column grid and lets the user pick one.
 * onFragmentFirstVisible reads the arguments, wires the views, then asks WallpaperViewModel to
 * load categories for the current type. The view model's categories LiveData fills the adapter and
 * ends the pull-to-refresh. A tap posts the chosen CategoryEntity on an event bus and goes back.
 * An incoming list-position event redraws the grid and scrolls the target item into view.
 */
package com.mx.mitefen.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.image.ClickUtils
import com.mx.mitefen.R
import com.mx.mitefen.adapter.WallAllCategoryAdapter
import com.mx.mitefen.data.CategoryEntity
import com.mx.mitefen.data.UpdateListPosition
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zm.common.BaseFragment

@Route(path = "/mitefen/all")
class AllWallpaperFragment : BaseFragment() {

    /**
     * Defaults used when the arguments lack these keys; type is the value passed to
     * loadWallpaperCategory on every load.
     */
    private var type: Int = 1
    private var categoryId: Int = -2
    private var page = 1
    /**
     * Created only when null, so another call to initView reuses the existing adapter and its
     * data.
     */
    private var adapter: WallAllCategoryAdapter? = null

    /**
     * Resolves a view model scoped to this fragment on first access through the viewModel getter.
     */
    private val viewModelLazy = lazy {
        ViewModelProviders.of(this).get(WallpaperViewModel::class.java)
    }

    private fun loadWallpapers() {
        viewModel.loadWallpaperCategory(type)
    }

    private fun initView() {
        ClickUtils.setOnClick(requireView().findViewById<ImageView>(R.id.iv_back)) {
            router.back()
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager =
            GridLayoutManager(recyclerView.context, 2)
        if (adapter == null) {
            adapter = WallAllCategoryAdapter(true)
        }
        recyclerView.addItemDecoration(GridItemDecoration(6f))
        recyclerView.adapter = adapter


        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Ends the spinner after 3000 ms as a fallback; the categories observer ends it at
                // once when data arrives, and every pull resets page to 1.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh(3000)
                page = 1
                loadWallpapers()
            }
        })

        viewModel.categories.observe(this, Observer<List<CategoryEntity>> { t ->
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
            // An empty result leaves the current grid as it is, so a reload that returns nothing
            // does not clear the list.
            if (t.isNotEmpty()) {
                adapter?.setNewData(t as MutableList<CategoryEntity>)
            }
        })

        // Inside the lambda, adapter is the clicked adapter parameter rather than the field; the
        // tapped item is posted on update_category_index and the page closes.
        adapter?.setOnItemClickListener { adapter, view, position ->
            LiveEventBus.get("update_category_index", CategoryEntity::class.java).post(adapter.getItem(position) as CategoryEntity)
            router.back()
        }

        // Takes the page from the event and scrolls only when the target lies outside the
        // completely visible range; e.g. visible items 4 to 9 and position 12 give 9 <= 12, so it
        // scrolls to 12.
        LiveEventBus.get("update_paper_list_position", UpdateListPosition::class.java).observe(this, Observer<UpdateListPosition> { t ->
            adapter?.notifyDataSetChanged()
            this.page = t.page
            // requireView and the GridLayoutManager cast can throw if the view is gone or the
            // layout manager differs; the error is printed and the event is dropped.
            try {
                val linearLayoutManager = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as GridLayoutManager

                val firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                val lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                if (firstVisibleItemPosition > t.position || lastVisibleItemPosition <= t.position) {// 如果不在显示的内容里面的话，跳转至该位置
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(t.position)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_all_wallpaper, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Missing arguments fall back to type 1 and category -2.
        type = this.arguments?.getInt("type", 1) ?: 1
        categoryId = this.arguments?.getInt("category_id", -2) ?: -2

        initView()
        loadWallpapers()
    }

    private val viewModel: WallpaperViewModel
        get() = viewModelLazy.value

}
