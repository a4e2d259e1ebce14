package com.mx.mitefen.photo

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mx.drarono.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import javax.imageio.ImageIO

/** The server stand-in's effect endpoints really change the picture they are sent; video jobs finish. */
class PhotoEffectEndpointsTest {

    private fun post(path: String, body: JsonObject): JsonObject {
        val conn = URL(TestServer.start().baseUrl() + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use { it.write(body.toString().toByteArray()) }
        return JsonParser.parseString(conn.inputStream.readBytes().decodeToString()).asJsonObject
    }

    private fun effect(path: String, extra: JsonObject.() -> Unit = {}): Triple<Int, Int, Int> {
        val img = Base64.getMimeEncoder().encodeToString(EffectImages.png(16, 200, 100, 30))
        val answer = post(path, JsonObject().apply { addProperty("img", img); extra() })
        assertEquals(0, answer["code"].asInt)
        val image = ImageIO.read(ByteArrayInputStream(Base64.getDecoder().decode(answer["data"].asJsonObject["image"].asString)))
        val c = image.getRGB(8, 8)
        return Triple((c shr 16) and 0xff, (c shr 8) and 0xff, c and 0xff)
    }

    @Test
    fun effectsChangeThePicture() {
        assertEquals(Triple(255, 85, 0), effect("/api/handle_image/comic"))
        assertEquals(Triple(30, 100, 200), effect("/api/handle_image/swap_gender_pic"))
        val (r, g, b) = effect("/api/handle_image/change_age_pic")
        assertTrue(r > g && g > b)
        // filter category 2 is the comic one
        assertEquals(Triple(255, 85, 0), effect("/api/baidu/get_image_by_filter") { addProperty("filter_id", 2) })
        assertEquals(1, post("/api/baidu/get_image_by_filter", JsonObject().apply { addProperty("filter_id", 99) })["code"].asInt)
    }

    @Test
    fun videoJobIsProcessingThenDone() {
        val job = post("/api/handle_image/image_to_video", JsonObject().apply {
            add("img", com.google.gson.JsonArray().apply { add("a"); add("b"); add("c") })
        })["data"].asJsonObject["job_id"].asString
        assertTrue(job.endsWith("-3"))
        val status = { post("/api/handle_image/get_video_by_job_id", JsonObject().apply { addProperty("job_id", job) })["data"].asJsonObject }
        assertEquals(1, status()["status"].asInt)
        val done = status()
        assertEquals(2, done["status"].asInt)
        assertTrue(done["video_url"].asString.endsWith("/files/fx/$job.mp4"))
        assertEquals(3, post("/api/handle_image/get_video_by_job_id", JsonObject().apply { addProperty("job_id", "nope") })["data"].asJsonObject["status"].asInt)
    }
}
