/*
 * Full-screen dialog that reports whether a desktop or lock-screen wallpaper was set successfully,
 * chosen by the public fields type and wallType, which a caller sets before the view is created.
 * onViewCreated fills in the title and message, wires the buttons and loads an ad into the ad
 * frame, hiding the ad areas when ads are disabled. Clicks go back to the caller through two
 * callbacks: wallClickBack gets 1 from the complete button and 0 from the other action button, and
 * failBack gets the wallpaper kind when the failure case asks for a repair. Lifecycle overrides
 * log each stage, and onCreate, onCreateView and onStart reapply the full-screen window layout.
 */
package component

import ad.AdView
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bravavik.android.router.Router
import com.bravavik.android.tools.AdLoader
import com.bravavik.android.log.LoggerFactory
import com.bravavik.android.xc.WebUrls
import com.zm.common.util.ScreenUtils
import com.zm.libSettings.R
import configs.Constants

class SettingSucFailDialog : DialogFragment() {
    /**
     * Called with 1 from the complete button and with 0 from the pre_look button; the default does
     * nothing.
     */
    var wallClickBack: (Int) -> Unit = {}
    /**
     * Receives wallType when pre_look is tapped in the failure case.
     */
    var failBack: (Int) -> Unit = {}
    private val logTag = "SettingSucFailDialog"
    /**
     * Read only in onViewCreated; 0 means success, and any other value is treated as failure.
     */
    var type = 0//0设置成功，1 设置失败
    /**
     * Any nonzero value selects the lock-screen text and the lock-screen preview.
     */
    var wallType = 0//0桌面，1锁屏
    private var adView: AdView? = null

    companion object {
        /**
         * Returns a dialog with type 0 and wallType 0; callers assign the fields and callbacks
         * afterwards.
         */
        fun newInstance() = SettingSucFailDialog()
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        LoggerFactory.tag(logTag).d("dismissAllowingStateLoss")
    }

    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LoggerFactory.tag(logTag).d("onActivityCreated")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        LoggerFactory.tag(logTag).d("onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LoggerFactory.tag(logTag).d("onCreate")
        // setStyle takes effect only if it is called before the dialog is created, which is why it
        // runs in onCreate.
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
        // The dialog may still be null here, so the same sizing and flags are reapplied in
        // onCreateView and onStart.
        if (dialog != null) {
            val dl = dialog!!

            dl.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val decorView = dl.window!!.decorView
            // The flags are ORed into the current visibility so earlier bits stay set while the
            // status and navigation bars are hidden.
            decorView.systemUiVisibility =
                (decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LoggerFactory.tag(logTag).d("onCreateView")
        if (dialog != null) {
            val dl = dialog!!
            dl.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val decorView = dl.window!!.decorView
            decorView.systemUiVisibility =
                (decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
        val v = inflater.inflate(R.layout.dialog_setting_suc_fail, container, false)
        return v
    }

    override fun onDestroy() {
        super.onDestroy()
        LoggerFactory.tag(logTag).d("onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LoggerFactory.tag(logTag).d("onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        LoggerFactory.tag(logTag).d("onDetach")
    }

    override fun onPause() {
        super.onPause()
        LoggerFactory.tag(logTag).d("onPause")
    }

    override fun onResume() {
        super.onResume()
        LoggerFactory.tag(logTag).d("onResume")
    }

    override fun onStart() {
        super.onStart()
        LoggerFactory.tag(logTag).d("onStart")
        if (dialog != null) {
            val dl = dialog!!
            // By onStart the dialog exists, so MATCH_PARENT here makes its window fill the screen.
            dl.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val decorView = dl.window!!.decorView
            decorView.systemUiVisibility =
                (decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }

    override fun onStop() {
        super.onStop()
        LoggerFactory.tag(logTag).d("onStop")
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerFactory.tag(logTag).d("onViewCreated")


        // type 0 shows the success text; otherwise the failure text appears, the complete button
        // is hidden and pre_look is relabelled as a repair action.
        if (type == 0) {
            requireView().findViewById<TextView>(R.id.title).text = "设置成功!"
            requireView().findViewById<TextView>(R.id.content).text = "${if (wallType == 0) "桌面壁纸" else "锁屏壁纸"}已经设置好啦~"
        } else {
            requireView().findViewById<TextView>(R.id.title).text = "设置失败!"
            requireView().findViewById<TextView>(R.id.content).text = "${if (wallType == 0) "桌面壁纸" else "锁屏壁纸"}设置出了点问题~"
            requireView().findViewById<TextView>(R.id.complete).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.pre_look).text = "立即修复"

        }
        // When ads are disabled, both the ad frame and the lottery entry are hidden; the ad load
        // at the end still runs on the hidden frame.
        if (Constants.isAdDisabled()) {
            requireView().findViewById<FrameLayout>(R.id.frame_ad).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.act_lottery_layout).visibility = View.GONE
        }

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // The lottery area opens the task page through the router with the lottery URL.
        requireView().findViewById<ConstraintLayout>(R.id.act_lottery_layout).setOnClickListener(ModuleTaskClickListener)
        requireView().findViewById<TextView>(R.id.complete).setOnClickListener {
            wallClickBack(1)
            dismissAllowingStateLoss()
        }
        // Dismisses first, then acts: success on the desktop opens the home screen, success on the
        // lock screen opens LockScreenActivity, and failure calls wallClickBack(0) and then passes
        // wallType to failBack.
        requireView().findViewById<TextView>(R.id.pre_look).setOnClickListener {
            dismissAllowingStateLoss()


            if (type == 0) {
                if (wallType == 0) {
                    // Go to the home screen to show the desktop wallpaper
                    val homeIntent = Intent(Intent.ACTION_MAIN)
                    // FLAG_ACTIVITY_NEW_TASK with CATEGORY_HOME starts the launcher from a
                    // fragment context, so the user lands on the desktop and sees the new
                    // wallpaper.
                    homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                    homeIntent.addCategory(Intent.CATEGORY_HOME)


                    startActivity(homeIntent)
                } else {
                    // The preview activity reads the saved lock_screen_path itself, so no extras
                    // are passed.
                    startActivity(Intent(this.context, LockScreenActivity::class.java))
                }
                wallClickBack(0)

            } else {
                wallClickBack(0)
                failBack(wallType)
            }
        }
        // ScreenUtils.dp2px converts 6 dp to pixels for the loader's integer argument.
        AdLoader.instance.loadAd(requireView().findViewById<FrameLayout>(R.id.frame_ad), ScreenUtils.dp2px(6F).toInt())
    }

    /**
     * show commits a transaction and throws IllegalStateException once state has been saved; the
     * fallback adds the fragment with commitAllowingStateLoss so it still appears, though that
     * commit may be lost if the state is restored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            LoggerFactory.tag(logTag).e(e)
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
        LoggerFactory.tag(logTag).d("show")
    }

    /**
     * A single stateless object shared by every dialog instance, so it holds no reference to a
     * view or activity.
     */
    object ModuleTaskClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            Router.instance.navigate("/module_task/page", mapOf("url" to WebUrls.lotteryUrl))
        }

    }

}
