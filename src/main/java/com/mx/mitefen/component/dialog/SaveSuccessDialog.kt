/*
 * Shows a full-screen, non-cancellable notice with a title and a hint that default to a
 * save-success message. Callers can replace either text through the chained setTitle and setHint
 * before the dialog is shown. Both texts are copied into the inflated views once, in
 * onViewCreated, and the single OK button runs clickCallBack and then dismisses. Window settings
 * are applied in onCreate and again in onCreateView, since each call is skipped while no dialog
 * exists.
 */
package com.mx.mitefen.component.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mx.mitefen.R

/**
 * @description: 生成成功
 */
class SaveSuccessDialog : DialogFragment() {

    var clickCallBack: (() -> Unit) = {
    }

    /**
     * These defaults are shown when setTitle or setHint is not called before onViewCreated runs.
     */
    private var title = "保存成功"
    private var hint = "你的作品已保存在相册中啦"

    /**
     * Returns this so several setters can be chained in one expression.
     */
    fun setTitle(title:String):SaveSuccessDialog{
        this.title = title
        return this
    }

    fun setHint(hint:String):SaveSuccessDialog{
        this.hint = hint
        return this
    }

    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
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
            // Adds full-screen, hidden-navigation, stable-layout and immersive flags on top of
            // whatever flags the decor view already has.
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 再次适配沉浸式状态栏
        applyWindowStyle()
        // attachToRoot is false, so the inflated layout is returned for the fragment to place
        // itself.
        return inflater.inflate(R.layout.dialog_save_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = title

        requireView().findViewById<TextView>(R.id.tv_hint).text = hint

        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // Because the dialog cannot be cancelled, this tap is the only dismissal path in this
            // class, and the callback runs before it.
            clickCallBack.invoke()
            this.dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
