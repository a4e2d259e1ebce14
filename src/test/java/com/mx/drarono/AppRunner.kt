package com.mx.drarono

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bravavik.android.router.Router
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The README's start command (not part of the test run): starts the server stand-in, launches
 * the manifest's launcher activity, runs the user steps given in -Dsteps ("tap:<id or text>",
 * "back", "wait:<seconds>", separated by ";"), then prints the screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRunner {
    private var activity: Activity? = null

    @Test
    fun run() {
        TestServer.start()
        TestServer.bindServices()
        activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        settle(1.0)
        (System.getProperty("steps") ?: "").split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            println("> $step")
            when {
                step == "back" -> activity?.onBackPressed()
                step.startsWith("wait:") -> settle(step.removePrefix("wait:").toDouble())
                step.startsWith("tap:") -> tap(step.removePrefix("tap:"))
                else -> println("unknown step: $step")
            }
            settle(0.5)
        }
        printScreen()
    }

    /** Lets time pass, on the main looper's clock and for the server's answers, following new activities. */
    private fun settle(seconds: Double) {
        repeat((seconds * 10).toInt().coerceAtLeast(1)) {
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val current = activity ?: return@repeat
            shadowOf(current).nextStartedActivity?.let { intent ->
                val component = intent.component
                if (component == null || component.packageName != current.packageName) {
                    println("(system screen opened: ${intent.action})")
                } else {
                    val cls = Class.forName(component.className).asSubclass(Activity::class.java)
                    activity = Robolectric.buildActivity(cls, intent).setup().get()
                }
            }
        }
    }

    private fun roots(): List<View> {
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        return listOfNotNull(dialog?.window?.decorView, activity?.window?.decorView)
    }

    private fun tap(target: String) {
        for (root in roots()) {
            val id = root.resources.getIdentifier(target, "id", root.context.packageName)
            val view = (if (id != 0) root.findViewById<View>(id) else null) ?: find(root) { it is TextView && it.text.toString() == target }
            if (view != null) {
                view.performClick()
                return
            }
        }
        println("nothing to tap: $target")
    }

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (view.isShown && match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    private fun printScreen() {
        val current = activity
        println("activity: ${current?.javaClass?.name} ${if (current?.isFinishing == true) "(finishing)" else ""}")
        println("fragment on top: ${Router.currentFragment()?.javaClass?.name}")
        (current as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach {
            println("  fragment ${it.javaClass.name} ${if (it.isHidden) "hidden" else "shown"}")
        }
        roots().forEachIndexed { index, root ->
            println(if (index == 0 && roots().size > 1) "dialog:" else "window:")
            dump(root, "  ")
        }
        val root = activity?.window?.decorView ?: return
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("saved target/screen.png")
        }
    }

    private fun dump(view: View, indent: String) {
        if (!view.isShown) return
        val id = if (view.id != View.NO_ID) try { view.resources.getResourceEntryName(view.id) } catch (e: Exception) { null } else null
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() }
        if (id != null || text != null) println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}${text?.let { " \"$it\"" } ?: ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ")
    }
}
