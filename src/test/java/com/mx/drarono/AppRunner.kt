package com.mx.drarono

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.media.MediaPlayer
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.FragmentActivity
import com.bravavik.android.router.Router
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import receiver.NotificationReceiver
import java.io.File
import java.time.Duration

/**
 * The README's start command (not part of the test run): starts the server stand-in, launches
 * the manifest's launcher activity, runs the user steps given in -Dsteps (separated by ";"; the
 * README lists them), then prints the screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { start(it) }
            while (stack.size > 1 && activity?.isFinishing == true) stack.removeAt(stack.size - 1)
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
        val component = intent.component
        val app = RuntimeEnvironment.getApplication()
        if (component == null || component.packageName != app.packageName) {
            println("(system screen opened: ${intent.action})")
            return
        }
        // a singleTask or singleTop activity that runs already gets the intent, as Android hands it on
        val running = stack.indexOfLast { it.get().componentName == component && !it.get().isFinishing }
        val launchMode = app.packageManager.getActivityInfo(component, 0).launchMode
        if (running >= 0 && launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
            stack.add(stack.removeAt(running).newIntent(intent))
        } else {
            stack.add(Robolectric.buildActivity(Class.forName(component.className).asSubclass(Activity::class.java), intent).setup())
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
