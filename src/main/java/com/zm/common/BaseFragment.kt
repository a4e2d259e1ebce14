/*
 * Base fragment that takes its Router from the host BaseActivity and supplies hooks that
 * BaseActivity calls on it: onBackPressed, onKeyDown and onBackStackChanged. Lazy visibility
 * callbacks are driven from two places, onViewCreated and setUserVisibleHint, using shared flags.
 * initVariable resets those flags in onCreate and again in onDestroyView, so each new view can
 * fire onFragmentFirstVisible once more. It also pads a view with the id app_bar for notch screens
 * and offers helpers for a loading dialog, snackbars, toasts and closing the soft keyboard.
 */
package com.zm.common

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.snackbar.Snackbar
import com.bravavik.android.router.Router
import com.bravavik.android.utils.AdLogger
import com.bravavik.android.utils.NotchUtils
import com.zm.common.component.CommonLoadingDialog

abstract class BaseFragment : Fragment() {


    lateinit var router: Router

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a BaseActivity; any other host makes this cast throw.
        router = (context as BaseActivity).getMRouter()
        ARouter.getInstance().inject(this)
        initVariable()
        BaseApplication.watcher?.watch(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (supportNotchScreen()) {
            // The app_bar view is found by resource name at runtime; for example, a top inset of
            // 80 replaces its top padding with 80, while a missing view or a zero inset leaves it
            // unchanged.
            val id = resources.getIdentifier("app_bar", "id", context?.packageName)
            val view: View? = view?.findViewById(id)
            if (view != null) {
                val top = NotchUtils.instance.topInset()
                if (top > 0) {
                    view.setPadding(
                        view.paddingLeft,
                        top,
                        view.paddingRight,
                        view.paddingBottom
                    )
                }
            }
        }
    }

    /**
     * Called in onCreate and onDestroyView, so a fragment whose view is recreated counts as not
     * yet shown.
     */
    private fun initVariable() {
        isFirstVisible = true
        isFragmentVisible = false
        rootView = null
        isReuseView = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only the first view after each reset is stored. If the hint is already true here, the
        // first-visible and visible callbacks fire now, because setUserVisibleHint ignored the
        // hint while rootView was null.
        if (rootView == null) {
            rootView = view
            if (userVisibleHint) {
                if (isFirstVisible) {
                    onFragmentFirstVisible()
                    isFirstVisible = false
                }
                onFragmentVisibleChange(true)
                isFragmentVisible = true
            }

        }

        // When reuse is on, the stored rootView is passed on; the elvis operator falls back to the
        // new view if rootView is null.
        super.onViewCreated((if (isReuseView) rootView else view) ?: view, savedInstanceState)
    }

    override fun onDestroyView() {
        closeSoftInput()
        super.onDestroyView()
        initVariable()
    }

    var isFirstVisible: Boolean = false
    var isFragmentVisible: Boolean = false
    var rootView: View? = null
    var isReuseView: Boolean = false

    /**
     * @param isVisibleToUser 是否显示出来了
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        AdLogger.instance.log("============isVisibleToUser==$isVisibleToUser")
        // A hint that arrives before the view exists is left for onViewCreated to act on.
        if (rootView == null) {
            return
        }
        if (isFirstVisible && isVisibleToUser) {
            onFragmentFirstVisible()
            isFirstVisible = false
        }
        // A true hint calls onFragmentVisibleChange(true) each time, even if the fragment is
        // already visible; false is reported only after a previous true.
        if (isVisibleToUser) {
            onFragmentVisibleChange(true)
            isFragmentVisible = true
            return
        }
        if (isFragmentVisible) {
            isFragmentVisible = false
            onFragmentVisibleChange(false)
        }
    }

    open fun onFragmentVisibleChange(isVisible: Boolean) {

    }

    open fun onFragmentFirstVisible() {

    }


    fun reuseView(isReuse: Boolean) {
        isReuseView = isReuse
    }

    open fun onLoad(): Int = 0

    private var dialogLoading: CommonLoadingDialog? = null

    fun showLoading(content: String = "图像处理中...") {
        // Only the newest dialog is kept, so hideLoading dismisses that one.
        dialogLoading = null
        dialogLoading = CommonLoadingDialog().setContent(content)
        dialogLoading?.show(childFragmentManager, "loadingDialog")
    }

    fun hideLoading() {
        // dismissAllowingStateLoss still dismisses after the host has saved its state.
        dialogLoading?.dismissAllowingStateLoss()
    }


    fun snackbar(view: View?, text: String? = "", duration: Int = Toast.LENGTH_SHORT) {
        view?.let {
            // A null text is shown as an empty string, and a null view shows nothing.
            Snackbar.make(it, text ?: "", duration)
                .setAction("Action", null).show()
        }
    }

    open fun closeSoftInput() {
        // Uses the application context to reach the input method service and this fragment's view
        // window token.
        ContextCompat.getSystemService(BaseApplication.app, InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(
                view?.windowToken,
                0
            )
    }

    fun toast(message: String?, duration: Int = Toast.LENGTH_SHORT) {
        // A null message, or a host that is not a BaseActivity, shows nothing.
        message?.let {
            (activity as? BaseActivity)?.toast(it, duration)
        }

    }

    fun toast(message: Int) {
        toast(resources.getString(message))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding runs onHidden, which closes the soft keyboard by default; showing runs onVisible
        // and then onFragmentBackVisible.
        if (hidden) {
            onHidden()
        } else if (!hidden) {
            onVisible()
            onFragmentBackVisible()
        }
    }

    open fun onBackStackChanged() {

    }

    /**
     * Returning true stops BaseActivity from running the default back action.
     */
    open fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Returning true consumes the key, so BaseActivity skips its superclass handling.
     */
    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    open fun setSuccessView(successView: View) {}

    /**
     * 当该页面被隐藏的时候调用
     */
    open fun onHidden() {
        closeSoftInput()
    }

    /**
     * 页面被显示出来的时候调用
     */
    open fun onVisible() {

    }

    open fun onFragmentBackVisible() {

    }

    /**
     * 是否支持沉浸式，默认都是支持的
     */
    open fun supportNotchScreen(): Boolean = true

}
