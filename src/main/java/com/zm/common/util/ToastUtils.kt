/*
 * Shows centered toasts from any thread. toast moves the work to the main dispatcher when it is
 * called off the main looper. Before each toast is shown, its internal TN handler is wrapped in
 * SafeHandler, so exceptions thrown while that handler dispatches messages are caught and dropped.
 * The reflective fields are looked up once, when the object is first initialized; if that lookup
 * fails they stay null and toasts are shown with their own handler.
 */
package com.zm.common.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import com.zm.common.BaseApplication
import java.lang.reflect.Field
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ToastUtils {

    /**
     * Cached reflective access to the Toast's TN object and to that object's handler; both stay
     * null if the lookup in init throws.
     */
    private var tnField: Field? = null
    private var handlerField: Field? = null

    init {
        try {
            tnField = Toast::class.java.getDeclaredField("mTN")
            tnField?.isAccessible = true
            handlerField = tnField?.type?.getDeclaredField("mHandler")
            handlerField?.isAccessible = true
        } catch (ignore: Exception) {
        }
    }

    /**
     * Passes each message to the original handler and swallows any exception raised during
     * dispatch; it binds to the creating thread's looper, which is the main one because showToast
     * runs there.
     */
    class SafeHandler(private val target: Handler) : Handler() {
        override fun dispatchMessage(msg: android.os.Message) {
            try {
                super.dispatchMessage(msg)
            } catch (ignore: Exception) {
            }
        }

        override fun handleMessage(msg: android.os.Message) {
            target.handleMessage(msg)
        }
    }

    private fun showToast(
        message: String = "",
        duration: Int = Toast.LENGTH_SHORT,
        context: Context? = BaseApplication.app
    ) {
        context?.let {
            Toast.makeText(it, "", duration).apply {
                // The handler is replaced before show, so the wrapper is in place when the toast
                // posts its messages.
                hookHandler(this)
                setText(message)
                setGravity(Gravity.CENTER, 0, 0)
                show()
            }
        }
    }

    fun toast(
        message: String? = "",
        duration: Int = Toast.LENGTH_SHORT,
        context: Context? = BaseApplication.app
    ) {
        // A null message shows nothing.
        message ?: return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(message, duration, context)
        } else {
            // Off the main thread the toast is posted to the main dispatcher, so it appears after
            // this call has returned.
            GlobalScope.launch(Dispatchers.Main) {
                showToast(message, duration, context)
            }
        }
    }

    fun show(message: String?) = toast(message)

    private fun hookHandler(toast: Toast) {
        try {
            val tn = tnField?.get(toast)
            // If either reflective field is missing, this cast throws and the catch leaves the
            // toast's own handler in place.
            val handler = handlerField?.get(tn) as Handler
            handlerField?.set(tn, SafeHandler(handler))
        } catch (ignore: Exception) {
        }
    }

}
