package com.mx.drarono

import com.alibaba.android.arouter.launcher.ARouter
import com.bravavik.android.router.Router
import com.mx.drarono.component.SplashAdFragment
import com.mx.drarono.component.SplashFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouterTest {

    @Test
    fun pathQueryBecomesParamsAndAutowiredFields() {
        assertEquals(mapOf("type" to "1", "name" to "a b"), Router.getParams("/mitefen/home?type=1&name=a%20b"))
        assertEquals(emptyMap<String, Any?>(), Router.getParams("/mitefen/home"))
        val splash = Router.createFragment("/app/splash", mapOf("isHotStartBack" to true)) as SplashFragment
        ARouter.getInstance().inject(splash)
        assertTrue(splash.hotStartBack)
        val splashAd = Router.createFragment("/app/splashAd", mapOf("isHotStartBack" to true)) as SplashAdFragment
        ARouter.getInstance().inject(splashAd)
        assertTrue(splashAd.isHotStartBack)
    }

    @Test
    fun unknownOrNonFragmentRoutesGiveNoFragment() {
        assertNull(Router.createFragment("/nowhere/page"))
        assertNull(Router.createFragment("/main/service"))
        assertTrue(Router.getService("/main/service") is service.OnBottomNavigationSelected)
    }
}
