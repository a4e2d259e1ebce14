/*
 * Full-screen dialog that shows an image or GIF from imageUrl, runs clickCallback when the image
 * is tapped, and offers its close icon only after a short countdown. onViewCreated loads the image
 * and starts a 4000 ms CountDownTimer whose ticks update a seconds label. When the count reaches
 * zero, the label gives way to the close icon. onStop cancels the timer and shows the close icon
 * at once, and onDestroy clears any timer still held. imageUrl and clickCallback are read only in
 * onViewCreated, so they must be set before the view is created. show falls back to a state-loss
 * commit when a normal show is refused.
 */
package com.mx.mitefen.component

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.bumptech.glide.Glide
import com.bravavik.android.tracking.EventTracker
import com.mx.mitefen.R

class BigFloatRedDialog : DialogFragment() {
    /**
     * An empty value means there is nothing to show, and onViewCreated then dismisses the dialog
     * at once.
     */
    var imageUrl = ""
    /**
     * Run on each tap of the main image; it does nothing by default.
     */
    var clickCallback = {}
    companion object {
        fun createInstance(): BigFloatRedDialog {
            return BigFloatRedDialog()
        }
    }

    /**
     * 创建一个旋转动画
     * cycles 摇晃圈数，默认为4圈
     * costTime 旋转耗时，默认3000ms
     */
    private fun createRotateAnimation(cycles:Float=4f,costTime:Long=3000):Animation{
        // Pivots on the view's center; CycleInterpolator turns the 0 to 10 degree range into a
        // sine, so with 4 cycles the angle swings between -10 and +10 degrees four times in each
        // 3000 ms pass.
        val rotateAnimation = RotateAnimation(0f, 10f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.interpolator = CycleInterpolator(cycles)//设置周期插值器
        rotateAnimation.repeatCount = Animation.INFINITE//无限重复
        rotateAnimation.duration = costTime  //一次时间
        return rotateAnimation
    }
    private var countDownTimer: CountDownTimer? = null
    /**
     * Milliseconds left on the countdown, updated on each tick and set to 0 on dismiss or destroy.
     */
    var millisRemaining: Long = 4000

    /**
     * Zeroes the remaining time first, so the countdown state reads as finished once the dialog is
     * dismissed.
     */
    override fun dismissAllowingStateLoss() {
        millisRemaining = 0
        super.dismissAllowingStateLoss()
    }

    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is built, for the no-background theme to
        // apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        //隐藏虚拟按键
        dialog?.window?.decorView?.let {
            it.systemUiVisibility =
                it.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE //内容显示在状态栏之外，但界面不会被状态栏遮挡
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        //隐藏虚拟按键
        dialog?.window?.decorView?.let {
            it.systemUiVisibility =
                it.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE //内容显示在状态栏之外，但界面不会被状态栏遮挡
        }
        return inflater.inflate(R.layout.dialog_big_float_red, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs only while a timer is still held; onStop already nulls it, so after a stop this
        // block is skipped and millisRemaining keeps its last value.
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
            millisRemaining = 0
        }

    }

    override fun onStart() {
        super.onStart()
        // The same window size and immersive flags are also applied in onCreate and onCreateView;
        // by onStart the dialog window exists, so here they take effect each time the dialog
        // becomes visible.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        //隐藏虚拟按键
        dialog?.window?.decorView?.let {
            it.systemUiVisibility =
                it.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE //内容显示在状态栏之外，但界面不会被状态栏遮挡
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping cancels the countdown without restarting it later, so the close icon is shown
        // and wired to dismiss right away and the user is not made to wait again on return.
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
        requireView().findViewById<TextView>(R.id.txt_dialog_dismiss).let {
            it.visibility = View.INVISIBLE
        }
        requireView().findViewById<ImageView>(R.id.img_dialog_dismiss).let {
            it.visibility = View.VISIBLE
        }
        requireView().findViewById<ImageView>(R.id.img_dialog_dismiss).setOnClickListener {
            EventTracker.track("user_action", listOf("null", "float_big_redbag_closebutton","null","null"))
            dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            if (imageUrl.length > 0) {//获取gif
                // The query part is cut off for the GIF check, which ignores case: a.GIF?w=1
                // becomes a.GIF and loads through asGif.
                val filterImage = imageUrl.split("?")[0]
                if (imageUrl.endsWith(".gif", true)
                    || filterImage.endsWith(".gif", true)){
                    Glide.with(it).asGif().load(imageUrl).into(view.findViewById<ImageView>(R.id.operate_dialog_image))
                }else{
                    Glide.with(it).load(imageUrl).into(view.findViewById<ImageView>(R.id.operate_dialog_image))
                }
            }else{
                // With no URL the dialog closes at once; if context is null, neither branch runs
                // and nothing is loaded.
                dismissAllowingStateLoss()
            }

        }
        view.findViewById<ImageView>(R.id.img_dialog_dismiss).let {
            it.visibility = View.INVISIBLE
        }
        view.findViewById<TextView>(R.id.txt_dialog_dismiss).let {
            // Shown until the first tick replaces it with the whole seconds left.
            it.text = "3"
        }
        view.findViewById<ImageView>(R.id.operate_dialog_image).setOnClickListener {
            clickCallback.invoke()
        }

        millisRemaining = 4000
        // Cancels any earlier timer so a recreated view never has two countdowns writing to the
        // same labels.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(millisRemaining, 1000) {
            // Shows and wires the close icon here too, in case the last tick never reached a
            // zero-second value.
            override fun onFinish() {
                view.findViewById<TextView>(R.id.txt_dialog_dismiss).let {
                    it.visibility = View.INVISIBLE
                }
                view.findViewById<ImageView>(R.id.img_dialog_dismiss).let {
                    it.visibility = View.VISIBLE
                }
                view.findViewById<ImageView>(R.id.img_dialog_dismiss).setOnClickListener {
                    EventTracker.track("user_action", listOf("null", "float_big_redbag_closebutton","null","null"))
                    dismissAllowingStateLoss()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                millisRemaining = millisUntilFinished
                // Whole seconds left, rounded down: about 2500 ms shows 2, and anything below 1000
                // ms gives 0, which swaps in the close icon before onFinish runs.
                val showSeconds = (millisUntilFinished / 1000).toInt()
                if (showSeconds != 0) {
                    view.findViewById<TextView>(R.id.txt_dialog_dismiss).let {
                        it.text = showSeconds.toString()
                        it.visibility = View.VISIBLE
                    }
                    view.findViewById<ImageView>(R.id.img_dialog_dismiss).let {
                        it.visibility = View.INVISIBLE
                    }
                } else {
                    view.findViewById<TextView>(R.id.txt_dialog_dismiss).let {
                        it.visibility = View.INVISIBLE
                    }
                    view.findViewById<ImageView>(R.id.img_dialog_dismiss).let {
                        it.visibility = View.VISIBLE
                    }
                    view.findViewById<ImageView>(R.id.img_dialog_dismiss).setOnClickListener {
                        EventTracker.track("user_action", listOf("null", "float_big_redbag_closebutton","null","null"))
                        dismissAllowingStateLoss()
                    }
                }
            }
        }.apply {
            start()
        }

    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // super.show commits normally and throws IllegalStateException once the fragment
            // manager has saved its state; the fallback adds the dialog with a commit that allows
            // state loss.
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            val transaction: FragmentTransaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commitAllowingStateLoss()
        }
    }
}
