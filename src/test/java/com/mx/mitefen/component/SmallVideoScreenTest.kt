package com.mx.mitefen.component

import android.os.Looper
import android.widget.FrameLayout
import com.android.sdk.report.BaseReportSDK
import com.bytedance.sdk.dp.DPSdk
import com.mx.mitefen.R
import com.mx.mitefen.photo.PageHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The small-video page (/mitefen/small_video), hosted directly (the mitefen route table does not
 * compile yet): once shown it puts the content SDK's draw feed into draw_frame, and the feed's
 * request callbacks are reported as user actions. The SDK stand-in has no content, so the request
 * fails.
 */
@RunWith(RobolectricTestRunner::class)
class SmallVideoScreenTest {

    @Test
    fun theDrawFeedIsHostedAndItsRequestIsReported() {
        BaseReportSDK.events.clear()
        val page = PageHost.show(SmallVideoFragment())
        shadowOf(Looper.getMainLooper()).idle()

        val feed = page.childFragmentManager.findFragmentById(R.id.draw_frame)
        assertTrue("draw widget's page in draw_frame", feed is DPSdk.DrawFragment)
        assertEquals(feed!!.requireView(), page.requireView().findViewById<FrameLayout>(R.id.draw_frame).getChildAt(0))

        val actions = BaseReportSDK.events.filter { it.en == "user_action" && it.subEn == "small_video" }.map { it.params.first() }
        assertEquals(listOf("api_apply", "api_apply_fail"), actions)
        // back is let through
        assertTrue(page.onBackPressed())
    }
}
