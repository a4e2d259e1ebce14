/*
 * Shows a non-cancellable share prompt with a looping animation on the light image. Each of its
 * three buttons reports a fixed code through clickCallBack and then dismisses. Unlike the other
 * dialogs here, window styling runs in onStart, when the dialog window exists. The style comes
 * from setStyle in onCreate rather than from a getTheme override. The animation is started in
 * onViewCreated and cleared in onDismiss, so the looping image stops when the dialog goes away.
 */
package com.mx.mitefen.component.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mx.mitefen.R

/**
 * 保存视频成功
 */
class SaveVideoSuccessDialog: DialogFragment()  {

    // 0 微信好友  1 朋友圈  -1 关闭
    var clickCallBack: ((Int) -> Unit) = {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to come before the dialog is created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog)
    }

    private fun applyWindowStyle() {
        dialog?.setCancelable(false)
        // 设置Dialog大小
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // With the height wrapping its content, centring places the panel in the middle of the
        // screen.
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.decorView?.run {
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_save_video_success_layout, container, true)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // view can be null by this point, so the lookup and clearAnimation are null-checked and
        // simply skipped in that case.
        val ivLight = view?.findViewById<ImageView>(R.id.iv_light)
        ivLight?.clearAnimation()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the non-cancellable flag, the size and the immersive flags are
        // reapplied each time the dialog becomes visible again.
        applyWindowStyle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val circle = AnimationUtils.loadAnimation(view.context, R.anim.anim_light_rotate)
        // Replaces any interpolator set in the animation resource with a constant rate.
        val lin = LinearInterpolator()
        circle.interpolator = lin
        requireView().findViewById<ImageView>(R.id.iv_light).startAnimation(circle)
        requireView().findViewById<TextView>(R.id.tv_weChat_friend).setOnClickListener {
            // Each button passes its code before dismissal, so the caller knows which option was
            // chosen as the dialog closes.
            clickCallBack.invoke(0)
            this.dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_weChat_timeline).setOnClickListener {
            clickCallBack.invoke(1)
            this.dismissAllowingStateLoss()
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            clickCallBack.invoke(-1)
            this.dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
