package com.bravavik.android.ad

import com.bravavik.android.core.DPWidgetFactory
import com.bravavik.android.model.NewsItem
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPAdListener
import com.bytedance.sdk.dp.R
import com.bytedance.sdk.dp.core.view.VerticalViewPager
import com.mx.drarono.TestServer
import com.mx.mitefen.photo.PageHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.mx.drarono.TestServer.settle

/** The draw feed's ad slot on the ad networks that core/InitHelper hands to the ad layer. */
@RunWith(RobolectricTestRunner::class)
class PangleNoFillTest {

    @Before
    fun server() {
        TestServer.start()
    }

    @Test
    fun drawAdSlotAsksBothPangleBuildsThenShowsTheFeedWithoutAds() {
        val events = mutableListOf<String>()
        val params = DPWidgetDrawParams.obtain().adCodeId("draw-slot").adListener(object : IDPAdListener() {
            override fun onDPAdRequest(map: Map<String, Any>) {
                events += "request ${map["ad_id"]}"
            }

            override fun onDPAdRequestSuccess(map: Map<String, Any>) {
                events += "success"
            }

            override fun onDPAdRequestFail(code: Int, msg: String, map: Map<String, Any>) {
                events += "fail $code $msg"
            }
        })
        val page = PageHost.show(DPWidgetFactory.instance.createDraw(params).fragment)
        settle(3)
        // one request, told once: the open SDK's no fill passes the slot to the VK build, whose no
        // fill (the SDK's code) ends it
        assertEquals(listOf("request draw-slot", "fail 20001 no ad fill for draw-slot"), events)
        val adapter = page.requireView().findViewById<VerticalViewPager>(R.id.ttdp_draw_pager).adapter
            as com.bytedance.sdk.dp.proguard.s.e
        assertTrue(adapter.count > 0)
        assertTrue((0 until adapter.count).all { adapter.p(it) is NewsItem })
    }
}
