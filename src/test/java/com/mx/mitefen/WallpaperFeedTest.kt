package com.mx.mitefen

import androidx.lifecycle.MutableLiveData
import com.mx.drarono.TestServer
import com.mx.mitefen.viewmodel.WallpaperViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The home wallpaper feeds through [WallpaperViewModel] against the server stand-in: pages of ten
 * from the catalogue (stubs/data/wallpapers.json: 23 videos in feed category 1), a short last page
 * (the screen's "no more" signal) and an empty list past the end; collecting shows on reload.
 */
@RunWith(RobolectricTestRunner::class)
class WallpaperFeedTest {

    @Before
    fun server() {
        TestServer.start()
    }

    /** Clears [live], runs [load], and waits for the answer posted to [live]. */
    private fun <T> await(live: MutableLiveData<T>, load: () -> Unit): T {
        live.value = null
        load()
        TestServer.idleUntil(10) { live.value != null }
        assertNotNull(live.value)
        return live.value!!
    }

    @Test
    fun videoFeedPagesByTenUntilAShortPageThenNothing() {
        val model = WallpaperViewModel()
        val first = await(model.homeTempList) { model.loadHomePapers(true, 1) }
        assertEquals((101..110).toList(), first.map { it.data!!.id })
        assertTrue(first.all { it.type == 1 && it.data!!.url.endsWith(".mp4") })

        val second = await(model.homeTempList) { model.loadHomePapers(true, 2) }
        assertEquals((111..120).toList(), second.map { it.data!!.id })

        val last = await(model.homeTempList) { model.loadHomePapers(true, 3) }
        assertEquals((121..123).toList(), last.map { it.data!!.id })

        val past = await(model.homeTempList) { model.loadHomePapers(true, 4) }
        assertTrue(past.isEmpty())

        val images = await(model.paperTempList) { model.loadHomePapers(false, 1) }
        assertEquals(10, images.size)
        assertTrue(images.all { it.type == 2 && it.data!!.url.isEmpty() && it.data!!.pic!!.endsWith(".png") })
    }

    @Test
    fun collectedWallpaperComesBackMarked() {
        val model = WallpaperViewModel()
        val collect = await(model.collect) { model.setWallpaperCollect(1, 105, 1, 4) }
        assertEquals(4, collect.position)
        val page = await(model.homeTempList) { model.loadHomePapers(true, 1) }
        assertEquals(listOf(105), page.filter { it.data!!.is_collect == 1 }.map { it.data!!.id })
        // dropped again: the server's collection is as the other tests expect it
        await(model.collect) { model.setWallpaperCollect(1, 105, 0, 4) }
    }
}
