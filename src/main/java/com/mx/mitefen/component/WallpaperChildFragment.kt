/*
 * Shows the wallpaper categories of one type as a tab strip bound to a view pager, filling both
 * when the view model delivers its category list. The type comes from the "type" argument set by
 * newInstance and is read in both onViewCreated and onFragmentFirstVisible, falling back to 1. The
 * first onResume wires the views and then starts the category request, and a flag stops later
 * resumes from repeating this. An event-bus message carrying a category moves the tabs to that
 * category's position, and user tab selections are also stored in currentTab.
 */
package com.mx.mitefen.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.image.ClickUtils
import com.bravavik.android.router.Router
import com.bravavik.android.utils.AdLogger
import com.flyco.tablayout.listener.OnTabSelectListener
import com.mx.mitefen.R
import com.mx.mitefen.adapter.WallpaperChildPageAdapter
import com.mx.mitefen.data.CategoryEntity
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.zm.common.BaseFragment
import kotlinx.android.synthetic.main.fragment_wallpaper_child.*

class WallpaperChildFragment : BaseFragment() {

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(WallpaperViewModel::class.java)
    }

    private var wallpaperType = 1
    // This same list object is handed to the pager adapter in setupViews; the observer changes it
    // in place and then notifies the tab strip and the adapter.
    private var categories = mutableListOf<CategoryEntity>()
    private var pagerAdapter: WallpaperChildPageAdapter? = null

    private var currentTab = 0

    // Set after the first onResume so the views are wired and the observer registered only once.
    private var initialized = false

    companion object {
        fun newInstance(type: Int): Fragment {
            val fragment = WallpaperChildFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wallpaper_child, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        wallpaperType = arguments?.getInt("type", 1) ?: 1
    }

    override fun onResume() {
        super.onResume()
        AdLogger.log("===========onResume====")
        if (!initialized) {
            // setupViews must run first, because the category observer calls type_tab and
            // pagerAdapter, which only exist after setupViews.
            setupViews()
            observeCategories()
            initialized = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        wallpaperType = arguments?.getInt("type", 1) ?: 1
    }

    private fun observeCategories() {
        viewModel.loadWallpaperCategory(wallpaperType)
        viewModel.categories.observe(this, {
            // An entry with id -1 is inserted at index 0 on every delivery, including a null one,
            // so the first tab is always this entry.
            categories.add(0, CategoryEntity(-1, "推荐", wallpaperType, ""))
            if (it == null){
                toast("请求分类失败，请重试")
            }else{
                categories.addAll(it)
            }
            type_tab.notifyDataSetChanged()
            pagerAdapter?.notifyDataSetChanged()
        })
    }

    private fun setupViews() {
        pagerAdapter = WallpaperChildPageAdapter(childFragmentManager, wallpaperType, categories)
        noScrollViewPager.adapter = pagerAdapter
        noScrollViewPager.currentItem = 0
        // Keeps up to three pages on each side of the current one alive.
        noScrollViewPager.offscreenPageLimit = 3
        type_tab.setViewPager(noScrollViewPager)

        //更多壁纸
        with(ClickUtils) {
            // Opens the all-wallpapers route with the current type and category id -2.
            tv_all.clickNoRepeat {
                Router.navigate(
                    "/mitefen/all",
                    mapOf("type" to wallpaperType, "category_id" to -2)
                )
            }
        }
        //观察切换分类的id，切换tab的位置
        LiveEventBus.get("update_category_index", CategoryEntity::class.java).observe(this,{ category ->
            category?.let {item ->
                var tabIndex = 0
                // tabIndex follows the list position, so with ids [-1, 5, 9] and an event for id 9
                // the tab moves to 2; if no id matches, the tab stays where it is.
                for (category in categories){
                    if (category.id == item.id){
                        this.currentTab = tabIndex
                        type_tab.currentTab = this.currentTab
                        break
                    }
                    tabIndex++
                }
            }
        })
        // Taps update the same currentTab that event-bus jumps set; reselecting a tab does
        // nothing.
        type_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                currentTab = position
            }

            override fun onTabReselect(position: Int) {
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
