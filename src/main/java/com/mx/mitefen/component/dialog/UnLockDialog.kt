/*
 * Shows a full-screen, non-cancellable unlock prompt with a pulsing hand image. Tapping the
 * background reports 0 and tapping close reports 1, and every dismissal then reports 2 through
 * onDismiss. A tap therefore produces two callback calls in order; for example, close gives 1 and
 * then 2. Window styling is attempted in onCreate and repeated in onCreateView, once the dialog
 * exists.
 */
package com.mx.mitefen.component.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.mx.mitefen.R

/**
 * @Description: 解锁弹框
 */
class UnLockDialog : DialogFragment() {
    private var position = 1
    var clickCallBack: ((Int) -> Unit) = {
    }

    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    /**
     * Returns this so the setter can be chained before show is called.
     */
    fun setPosition(pos:Int):UnLockDialog{
        position = pos
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)
        applyWindowStyle()
    }

    private fun applyWindowStyle() {
        // 设置无法取消
        dialog?.setCancelable(false)
        // 设置Dialog大小
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // 设置沉浸式状态栏
        dialog?.window?.decorView?.run {

            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 再次适配沉浸式状态栏
        applyWindowStyle()
        return inflater.inflate(R.layout.dialog_unlock, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including those triggered by the two click handlers, so 2
        // always follows a 0 or a 1.
        clickCallBack.invoke(2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scales from full size to 70% on both axes, around the image's centre (pivot at 0.5, 0.5
        // of its own size).
        val scaleAnimation = ScaleAnimation(1f, 0.7f, 1f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 800
        // With the default restart mode, each 800 ms cycle jumps back to full size, giving a pulse
        // that repeats without end.
        scaleAnimation.repeatCount = Animation.INFINITE
        requireView().findViewById<ImageView>(R.id.iv_hand).animation =  scaleAnimation
        // The whole background view is the unlock target, reported as 0 before the dialog is
        // dismissed.
        requireView().findViewById<View>(R.id.view_bg).setOnClickListener {
            clickCallBack.invoke(0)
            dismissAllowingStateLoss()
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            clickCallBack.invoke(1)
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
