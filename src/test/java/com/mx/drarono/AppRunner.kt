package com.mx.drarono

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ConfigurationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.service.wallpaper.WallpaperService
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultRegistry
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.bravavik.android.router.Router
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.json.JSONObject
import org.json.JSONTokener
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import receiver.NotificationReceiver
import wendu.webviewjavascriptbridge.WVJBWebView
import java.io.File
import java.time.Duration

/**
 * The README's start command (not part of the test run): starts the server stand-in, launches
 * the manifest's launcher activity, runs the user steps given in -Dsteps (separated by ";"; the
 * README lists them), then prints the screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the app's settings (configs) read the device's clock, which later: moves on
@Config(instrumentedPackages = ["configs"])
class AppRunner {
    /** The started activities, the one on top last. */
    private val stack = mutableListOf<ActivityController<out Activity>>()
    private val activity: Activity? get() = stack.lastOrNull()?.get()
    private var shown = 0

    companion object {
        /** The server is up before the app starts, as it would be for a device. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            TestServer.start()
        }
    }

    @Test
    fun run() {
        TestServer.bindServices()
        // the host's part for media: whatever the app plays is a ten-second clip
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
        // frames come at the display's pace, the storage is mounted, and the gallery holds -Dphotos
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        addPhotos()
        // a phone's GPU: OpenGL ES 2.0, its off-screen render is ShadowGPUImage
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java))
            .setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        stack.add(Robolectric.buildActivity(StartActivity::class.java).setup())
        settle(1.0)
        (System.getProperty("steps") ?: "").split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            println("> $step")
            when {
                // the back key goes to the top dialog's window first
                step == "back" -> dialogs().lastOrNull()?.onBackPressed() ?: activity?.onBackPressed()
                step == "allow" -> allow()
                step == "show" -> printScreen("target/screen-${++shown}.png")
                step == "push" -> RuntimeEnvironment.getApplication().sendBroadcast(
                    Intent(NotificationReceiver.ACTION_NOTIFICATION_CLICK).setPackage(RuntimeEnvironment.getApplication().packageName)
                )
                step.startsWith("push:") -> push(step.removePrefix("push:"))
                step.startsWith("wait:") -> settle(step.removePrefix("wait:").toDouble())
                step.startsWith("tap:") -> tap(step.removePrefix("tap:"))
                step.startsWith("type:") -> type(step.removePrefix("type:"))
                step.startsWith("js:") -> js(step.removePrefix("js:"))
                step.startsWith("later:") -> ShadowSystemClock.advanceBy(Duration.ofMinutes((step.removePrefix("later:").toDouble() * 60).toLong()))
                step == "launch" -> launch()
                step == "resume" -> resume()
                step == "ok" -> answer(Activity.RESULT_OK)
                step == "cancel" -> answer(Activity.RESULT_CANCELED)
                else -> println("unknown step: $step")
            }
            settle(0.5)
        }
        printScreen("target/screen.png")
    }

    /** Lets time pass, on the main looper's clock and for the server's answers, following started and finished activities. */
    private fun settle(seconds: Double) {
        repeat((seconds * 10).toInt().coerceAtLeast(1)) {
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            playVideos()
            printPageCalls()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { start(it) }
            // a finished activity goes, as Android ends it
            while (stack.size > 1 && activity?.isFinishing == true) end(stack.removeAt(stack.size - 1))
        }
    }

    /** Video views and when each began to play (-1 once it ended). */
    private val playing = mutableMapOf<VideoView, Long>()
    /** A video view's own player, which a device's video view holds and Robolectric's leaves empty. */
    private val mediaPlayerOf = VideoView::class.java.getDeclaredField("mMediaPlayer").apply { isAccessible = true }

    /** The host's part for android.widget.VideoView, which plays nothing under Robolectric: a set video is prepared, renders, and ends after its ten seconds. */
    private fun playVideos() {
        val root = activity?.window?.decorView ?: return
        findAll(root) { it is VideoView }.map { it as VideoView }.forEach { video ->
            val shadow = shadowOf(video)
            val path = shadow.videoPath ?: shadow.videoURIString ?: return@forEach
            val began = playing[video]
            if (began == null) {
                val player = MediaPlayer().apply { setDataSource(path); prepare() }
                mediaPlayerOf.set(video, player)
                shadow.setDuration(10_000)
                shadow.onPreparedListener?.onPrepared(player)
                val info = VideoView::class.java.getDeclaredField("mOnInfoListener").apply { isAccessible = true }
                (info.get(video) as MediaPlayer.OnInfoListener?)?.onInfo(player, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
                playing[video] = SystemClock.uptimeMillis()
            } else if (began >= 0 && SystemClock.uptimeMillis() - began >= 10_000) {
                playing[video] = -1
                shadow.onCompletionListener?.onCompletion(mediaPlayerOf.get(video) as MediaPlayer?)
            }
        }
    }

    private fun start(intent: Intent) {
        // the same start's request code (Robolectric keeps both lists in step)
        val requestCode = activity?.let { shadowOf(it).nextStartedActivityForResult?.requestCode }
        val component = intent.component
        val app = RuntimeEnvironment.getApplication()
        if (intent.hasCategory(Intent.CATEGORY_HOME)) {
            // the home screen: the app goes to the background
            println("(home screen)")
            stack.lastOrNull()?.takeIf { !it.get().isFinishing }?.pause()?.stop()
            return
        }
        if (component == null || component.packageName != app.packageName) {
            println("(system screen opened: ${intent.action})")
            asked = asker(requestCode)?.let { it to intent }
            return
        }
        // a singleTask or singleTop activity that runs already gets the intent, as Android hands it on
        val running = stack.indexOfLast { it.get().componentName == component && !it.get().isFinishing }
        val launchMode = app.packageManager.getActivityInfo(component, 0).launchMode
        if (running >= 0 && launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
            val controller = stack.removeAt(running)
            // back from the home screen, it starts again first
            val stopped = (controller.get() as? FragmentActivity)?.lifecycle?.currentState == Lifecycle.State.CREATED
            if (stopped) controller.restart()
            stack.add(controller.newIntent(intent))
            if (stopped) controller.resume()
        } else {
            stack.add(Robolectric.buildActivity(Class.forName(component.className).asSubclass(Activity::class.java), intent).setup())
        }
    }

    /** The system screen opened for a result, and the activity that asked. */
    private var asked: Pair<Activity, Intent>? = null

    /**
     * The activity that asked for a result under [code]: one whose result registry waits for it (a
     * fragment's request goes through it), else the top one.
     */
    private fun asker(code: Int?): Activity? {
        val pending = ActivityResultRegistry::class.java.getDeclaredField("mRcToKey").apply { isAccessible = true }
        return stack.map { it.get() }.lastOrNull { (it as? ComponentActivity)?.activityResultRegistry?.let { r -> (pending.get(r) as Map<*, *>).containsKey(code) } == true }
            ?: activity
    }

    /** The open system screen answers [result]; the live wallpaper picker's OK also sets the offered wallpaper, as it does. */
    private fun answer(result: Int) {
        val (asker, intent) = asked ?: return println("no system screen to answer")
        asked = null
        if (result == Activity.RESULT_OK && intent.action == WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER) {
            setLiveWallpaper(intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)!!)
        }
        shadowOf(asker).receiveResult(intent, result, Intent())
    }

    /** As the system does for a new live wallpaper: it becomes the current one, and its service's engine is made, shown and visible. */
    private fun setLiveWallpaper(component: ComponentName) {
        val app = RuntimeEnvironment.getApplication()
        // the picker holds the permission to set it, the app doesn't
        shadowOf(app).grantPermissions(android.Manifest.permission.SET_WALLPAPER_COMPONENT)
        WallpaperManager.getInstance(app).setWallpaperComponent(component)
        shadowOf(app).denyPermissions(android.Manifest.permission.SET_WALLPAPER_COMPONENT)
        val service = Robolectric.buildService(Class.forName(component.className).asSubclass(WallpaperService::class.java)).create().get()
        val engine = service.onCreateEngine()
        val holder = engine.surfaceHolder
        engine.onCreate(holder)
        engine.onSurfaceCreated(holder)
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 1920)
        engine.onVisibilityChanged(true)
        val players = service.javaClass.declaredFields.filter { MediaPlayer::class.java.isAssignableFrom(it.type) }
            .mapNotNull { it.apply { isAccessible = true }.get(null) as MediaPlayer? }
        val source = org.robolectric.shadows.util.DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }
        println("(live wallpaper: ${component.className}${players.joinToString("") { ", its player ${shadowOf(it).state} on " + source.get(shadowOf(it).dataSource) }})")
    }

    /** The launcher icon after the app was left: the activities it left behind are ended, as the system reclaims them, and it starts anew. */
    private fun launch() {
        stack.forEach {
            if (!it.get().isFinishing) it.get().finish()
            end(it)
        }
        stack.clear()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, StartActivity::class.java)
        stack.add(Robolectric.buildActivity(StartActivity::class.java, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup())
    }

    /**
     * The app brought back from the recent apps: its stopped activity on top starts again and
     * resumes, as the system does it. The pages that open meanwhile are printed (by their route).
     */
    private fun resume() {
        val controller = stack.lastOrNull() ?: return
        val host = controller.get() as? FragmentActivity
        if (host?.lifecycle?.currentState != Lifecycle.State.CREATED) return println("the app is not in the background")
        val opened = mutableListOf<String>()
        val watch = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                opened += f.tag ?: f.javaClass.name
            }
        }
        host.supportFragmentManager.registerFragmentLifecycleCallbacks(watch, false)
        controller.restart().resume()
        settle(0.5)
        host.supportFragmentManager.unregisterFragmentLifecycleCallbacks(watch)
        println("(back in the app; pages opened: ${opened.joinToString().ifEmpty { "none" }})")
    }

    /** Ends a finished activity as Android does: paused if resumed, stopped if started, then destroyed (a plain activity, whose state is not known, all three). */
    private fun end(controller: ActivityController<out Activity>) {
        val state = (controller.get() as? FragmentActivity)?.lifecycle?.currentState
        if (state == null || state == Lifecycle.State.RESUMED) controller.pause()
        if (state?.isAtLeast(Lifecycle.State.STARTED) != false) controller.stop()
        controller.destroy()
    }

    /** The pictures given with -Dphotos (comma-separated files), in the device's gallery. */
    private fun addPhotos() {
        (System.getProperty("photos") ?: "").split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEach { path ->
            val file = File(path).absoluteFile
            if (!file.isFile) return@forEach println("no such picture: $path")
            RuntimeEnvironment.getApplication().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Images.Media.DATA, file.path)
                put(MediaStore.Images.Media.MIME_TYPE, "image/" + file.extension.lowercase().replace("jpg", "jpeg"))
                put(MediaStore.Images.Media.SIZE, file.length())
            })
        }
    }

    /** "<view id>=<text>": the user types the text into that shown field of the top window. */
    private fun type(step: String) {
        val (target, text) = step.split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        val root = roots().firstOrNull() ?: return
        val id = root.resources.getIdentifier(target, "id", root.context.packageName)
        val field = findAll(root) { id != 0 && it.id == id && it is EditText }.firstOrNull() as EditText?
            ?: return println("no field to type into: $target")
        field.requestFocus()
        field.setText(text)
        field.setSelection(text.length)
    }

    private var jsCalls = 0

    /** "<handler>[=<json>]": the shown bridge page's script calls the handler, as its button does. */
    private fun js(step: String) {
        val (handler, data) = step.split('=', limit = 2).let { it[0] to it.getOrNull(1) }
        val page = roots().flatMap { root -> findAll(root) { it is WVJBWebView } }.firstOrNull() as WVJBWebView?
            ?: return println("no bridge page shown")
        val message = JSONObject().put("handlerName", handler).put("callbackId", "runner_${++jsCalls}")
        data?.let { message.put("data", JSONTokener(it).nextValue()) }
        page.postMessage(message.toString())
    }

    /** The last script each shown web view ran, to print what the native side hands to the page. */
    private val pageScripts = mutableMapOf<WebView, String>()

    private fun printPageCalls() {
        roots().flatMap { root -> findAll(root) { it is WebView } }.forEach { web ->
            val script = shadowOf(web as WebView).lastEvaluatedJavascript ?: return@forEach
            if (pageScripts.put(web, script) != script && script.startsWith("WebViewJavascriptBridge.")) {
                println("(page gets: ${script.removePrefix("WebViewJavascriptBridge._handleMessageFromNative(").removeSuffix(");")})")
            }
        }
    }

    /** A push as the app receives one: its notification's click opens MainActivity with the push route. */
    private fun push(route: String) {
        RuntimeEnvironment.getApplication().startActivity(
            Intent().setClassName(RuntimeEnvironment.getApplication(), MainActivity::class.java.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("push", route)
        )
    }

    /** The user allows the pending permission request. */
    private fun allow() {
        val current = activity ?: return
        val request = shadowOf(current).lastRequestedPermission ?: return println("no permission request")
        shadowOf(current.application).grantPermissions(*request.requestedPermissions)
        // the answer comes back as Android delivers it: the permission screen's result, which also ends the request
        val result = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        Activity::class.java.getDeclaredMethod("dispatchActivityResult", String::class.java, Int::class.java, Int::class.java, Intent::class.java, String::class.java)
            .apply { isAccessible = true }
            .invoke(current, "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, result, "allow")
    }

    /** The activity's open dialogs, the first shown first. */
    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing && host(it.context) == activity }

    private fun host(context: Context?): Activity? = context as? Activity ?: host((context as? ContextWrapper)?.baseContext)

    /** The open dialogs, the top one first, then the activity's window. */
    private fun roots(): List<View> =
        dialogs().reversed().mapNotNull { it.window?.decorView } + listOfNotNull(activity?.window?.decorView)

    /** "<id or text>" or "<id or text>@<n>" (the n-th shown match, from 1): a touch there clicks it or its nearest clickable ancestor. */
    private fun tap(step: String) {
        val (target, n) = Regex("(.*)@(\\d+)").matchEntire(step)?.destructured?.let { (t, i) -> t to i.toInt() } ?: (step to 1)
        // a touch reaches the top window only: an open dialog, else the activity
        val root = roots().firstOrNull() ?: return
        val id = root.resources.getIdentifier(target, "id", root.context.packageName)
        // what is on screen first: a pager's neighbouring pages are laid out but clipped away
        val matches = findAll(root) { (id != 0 && it.id == id) || (it is TextView && it.text.toString() == target) }
            .sortedByDescending { it.getGlobalVisibleRect(Rect()) }
        var view = matches.getOrNull(n - 1) ?: return println("nothing to tap: $step (${matches.size} shown)")
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
    }

    private fun findAll(view: View, match: (View) -> Boolean): List<View> {
        if (!view.isShown) return emptyList()
        val children = if (view is ViewGroup) (0 until view.childCount).flatMap { findAll(view.getChildAt(it), match) } else emptyList()
        return if (match(view)) listOf(view) + children else children
    }

    private fun printScreen(png: String) {
        val current = activity
        println("activity: ${current?.javaClass?.name} ${if (current?.isFinishing == true) "(finishing)" else ""}")
        println("fragment on top: ${Router.currentFragment()?.javaClass?.name}")
        (current as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach {
            println("  fragment ${it.javaClass.name} ${if (it.isHidden) "hidden" else "shown"}")
        }
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
        val roots = roots()
        roots.forEachIndexed { index, root ->
            println(if (index < roots.size - 1) "dialog:" else "window:")
            dump(root, "  ")
        }
        val window = current?.window?.decorView ?: return
        if (window.width <= 0 || window.height <= 0) return
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        window.draw(canvas)
        // the dialogs over it, as the user sees them: dimmed behind, placed by their gravity
        dialogs().forEach { dialog ->
            val decor = dialog.window?.decorView ?: return@forEach
            val attributes = dialog.window!!.attributes
            if (attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((attributes.dimAmount * 255).toInt(), 0, 0, 0))
            }
            val vertical = attributes.gravity and Gravity.VERTICAL_GRAVITY_MASK
            val top = when (vertical) { Gravity.TOP -> 0; Gravity.BOTTOM -> window.height - decor.height; else -> (window.height - decor.height) / 2 }
            canvas.save()
            canvas.translate((window.width - decor.width) / 2f, top.toFloat())
            decor.draw(canvas)
            canvas.restore()
        }
        File(png).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved $png")
    }

    private fun dump(view: View, indent: String) {
        if (!view.isShown) return
        val id = if (view.id != View.NO_ID) try { view.resources.getResourceEntryName(view.id) } catch (e: Exception) { null } else null
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() }
        if (id != null || text != null) println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}${text?.let { " \"$it\"" } ?: ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ")
    }
}
