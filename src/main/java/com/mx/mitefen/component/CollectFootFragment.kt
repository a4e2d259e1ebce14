/*
 * Builds a screen with a back button, a title taken from the fragment arguments, a two-tab
 * ViewPager and a bottom banner ad. Setup is deferred to onFragmentFirstVisible, which reads the
 * arguments first, then calls initViews and initBottomAd. The order matters because initViews
 * passes pageType into WallpaperCollectFootPageAdapter, which builds the pages. The page-change
 * listener keeps the selected tab title bold and all others normal. The banner's show, no-ad and
 * close callbacks toggle frame_ad and error_click together.
 */
package com.mx.mitefen.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdConfigManager
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bravavik.android.tracking.EventTracker
import com.mx.mitefen.R
import com.mx.mitefen.adapter.WallpaperCollectFootPageAdapter
import com.zm.common.BaseFragment
import kotlinx.android.synthetic.main.fragment_collect_foot.*
import kotlinx.android.synthetic.main.fragment_collect_foot.title as tvTitle

/**
 * 收藏or足迹
 */
@Route(path = "/mitefen/collect_foot")
class CollectFootFragment : BaseFragment() {

    /**
     * Set from the "pageType" argument before initViews runs; stays 0 when there are no arguments.
     */
    private var pageType = 0
    private val tabTitles = listOf("静态壁纸", "动态壁纸")
    /**
     * Assigned only in initBottomAd, from the "rate" extend string of the banner config; -1 when
     * that string is null or empty.
     */
    private var rate = -1
    private var title = ""

    private fun initViews() {

        iv_back.setOnClickListener {
            router.back()
        }

        //view pager
        viewPager.adapter =
            WallpaperCollectFootPageAdapter(
                childFragmentManager,
                tabTitles,
                pageType
            )
        viewPager.currentItem = 0
        // With only two tabs, a limit of 2 keeps both pages alive while the user switches between
        // them.
        viewPager.offscreenPageLimit = 2
        tab_layout.setViewPager(viewPager)
        // The listener below fires only on later selections, so the first tab is made bold by hand
        // to match currentItem 0.
        val textView: TextView = tab_layout.getTitleView(0)
        textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            // Resets every title to normal, then bolds the selected one; for example, moving to
            // position 1 leaves tab 0 normal and tab 1 bold.
            override fun onPageSelected(position: Int) {
                val size = tabTitles.size
                for (i in 0 until size) {
                    val textView: TextView = tab_layout.getTitleView(i)
                    textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                val textView2: TextView = tab_layout.getTitleView(position)
                textView2.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })
    }

    private fun initBottomAd() {

        val crashRate = AdConfigManager.getExtendString("xx_bottom_banner", "rate")
        // A config value of "12" gives 12; a null or empty value gives -1.
        rate = if (crashRate != null && crashRate.isNotEmpty()) crashRate.toInt() else -1
        // With a black config present, no ad is requested and frame_ad and error_click keep their
        // inflated state.
        if (AdConfigManager.hasBlackConfig()) {
            return
        } else {
            val adData = AdViewFactory.requestAd("xx_bottom_banner")
            if (adData != null) {
                // The observer is bound to this fragment's lifecycle; only a non-null, successful
                // result is loaded into frame_ad.
                adData.observe(this, Observer {
                    if (it != null && it.success) {
                        val container = frame_ad
                        val ad = AdPoolFactory.loadAd(it, container)
                        // When the ad shows, an event is tracked and error_click is revealed
                        // alongside it.
                        ad?.onAdShow {
                            EventTracker.track(
                                "user_action",
                                listOf("xuanfu_adtype", "xx_bottom_banner", "null", "null")
                            )
                            error_click?.isVisible = true
                        }
                        // A missing ad and a closed ad get the same handling: the container and
                        // error_click are hidden together.
                        ad?.onNoAD {
                            frame_ad?.isGone = true
                            error_click?.visibility = View.GONE
                        }
                        ad?.onAdClose {
                            frame_ad?.isGone = true
                            error_click?.visibility = View.GONE
                        }
                    }
                })
            } else {
                // requestAd returned nothing, so the ad area is hidden straight away.
                frame_ad?.isGone = true
                error_click?.visibility = View.GONE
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
        return inflater.inflate(R.layout.fragment_collect_foot, container, false)
    }

    /**
     * pageType and title must be read before initViews, because the page adapter is built with
     * pageType.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        // Defaults to 0 when the key or the arguments are missing.
        pageType = arguments?.getInt("pageType") ?: 0
        title = arguments?.getString("title", "") ?: ""

        tvTitle.text = title

        initViews()
        initBottomAd()
    }
}
