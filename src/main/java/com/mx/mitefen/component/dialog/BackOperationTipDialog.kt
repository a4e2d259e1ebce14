/*
 * Shows a non-cancellable confirmation dialog whose title text comes from setContent. The confirm
 * button runs clickCallBack and then dismisses, while the cancel button only dismisses. Callers
 * chain setContent before showing, because the text is read only once, in onViewCreated. Window
 * styling (full width, wrapped height, centred, half dim, immersive system UI flags) is applied in
 * both onCreate and onCreateView, since every step is null-checked and has no effect until the
 * dialog object exists.
 */
package com.mx.mitefen.component.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mx.mitefen.R

/**
 * @Description: 返回操作提示弹框
 */
class BackOperationTipDialog : DialogFragment() {

    /**
     * Empty until setContent is called; whatever value is held when onViewCreated runs becomes the
     * title.
     */
    private var content:String = ""
    /**
     * Defaults to an empty lambda, so the confirm button does nothing extra when no caller assigns
     * one.
     */
    var clickCallBack: (() -> Unit) = {
    }

    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    /**
     * Returns this so the setter can be chained on construction before show is called.
     */
    fun setContent(content:String):BackOperationTipDialog{
        this.content = content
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
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setDimAmount(0.5f);
        // 居中显示
        dialog?.window?.setGravity(Gravity.CENTER)
        // 设置沉浸式状态栏
        dialog?.window?.decorView?.run {
            // ORs the new flags into the existing ones, so flags already set on the decor view
            // stay on.
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 再次适配沉浸式状态栏
        applyWindowStyle()
        return inflater.inflate(R.layout.dialog_back_operationtip, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = content
        requireView().findViewById< TextView>(R.id.tv_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById< TextView>(R.id.tv_sure).setOnClickListener {
            // The callback runs before dismissal is requested, so the caller acts while the dialog
            // is still showing.
            clickCallBack.invoke()
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
