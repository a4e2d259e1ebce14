/*
 * Gives every screen a Router and hands back presses, key events and fragment resumes to the
 * router's current fragment, falling back to the normal activity behaviour when that fragment does
 * not handle them. onCreate adds the activity to ActivityStackManager, stores it in the companion
 * holders, attaches the router and passes the launch intent to ReaSDK. onNewIntent passes later
 * intents to ReaSDK the same way. Activity results are published to OnActivityResultLiveData so
 * observers elsewhere receive them. After state is saved, reflection finds the framework fragment
 * manager and calls noteStateNotSaved on it, caching both the manager and the method for later
 * calls.
 */
package com.zm.common

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.ZMAppCompatDelegate
import com.android.sdk.realization.ReaSDK
import com.bravavik.android.activity.ActivityResult
import com.bravavik.android.activity2.ActivityStackManager
import com.bravavik.android.router.Router
import com.bravavik.android.utils.AdLogger
import com.bravavik.android.utils.DialogUtils
import com.zm.common.livedata.OnActivityResultLiveData
import java.lang.reflect.Field
import java.lang.reflect.Method

open class BaseActivity : com.android.sdk.lib.common.BaseActivity() {

    private val router: Router = Router.instance

    /**
     * Built on the first getDelegate call, so every later call returns the same
     * ZMAppCompatDelegate wrapping the superclass delegate.
     */
    private lateinit var delegate: ZMAppCompatDelegate

    override fun getDelegate(): AppCompatDelegate {
        if (!this::delegate.isInitialized) {
            delegate = ZMAppCompatDelegate(super.getDelegate(), this)
        }
        return delegate
    }

    fun getMRouter(): Router {
        return router
    }

    /**
     * Back stack entry count seen by the previous listener call; the listener compares against it
     * to tell pops from pushes.
     */
    private var backStackCount = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is set on the shared live data, whatever the request code.
        OnActivityResultLiveData.instance.setValue(ActivityResult(requestCode, resultCode, data))
    }

    override fun onBackPressed() {
        val fragment = router.currentFragment()
        val b: Boolean? = fragment?.onBackPressed()
        // The system back action runs when the current fragment returns false or when there is
        // no current fragment.
        if (!(b ?: false)) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityStackManager.getInstance()?.push(this)
        super.onCreate(savedInstanceState)
        activity = this
        context = this
        router.attach(this)
        // Later intents reach ReaSDK through onNewIntent.
        intent?.let {
            ReaSDK.handleIntent(it)
        }

        // Only a shrinking stack notifies the fragment; for example, going from 3 entries to 2
        // calls onBackStackChanged on the current fragment, while going from 2 to 3 only updates
        // backStackCount.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount < backStackCount) {
                val fragment = Router.instance.currentFragment()
                fragment?.onBackStackChanged()
            }
            backStackCount = supportFragmentManager.backStackEntryCount
        }
        // Skipped while BaseApplication.watcher is unset.
        BaseApplication.watcher?.watch(this)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val fragment = router.currentFragment()
        val b: Boolean? = fragment?.onKeyDown(keyCode, event)
        // A null result (no current fragment) or false lets the activity handle the key.
        return if (b ?: false) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls return the new one.
        setIntent(intent)
        intent?.let {
            ReaSDK.handleIntent(it)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        AdLogger.instance.log("BatteryTag", "===onRequestPermissionsResult")
        // Only request code 5 is routed to DialogUtils; other codes get only the superclass
        // handling.
        when (requestCode) {
            5 -> DialogUtils.instance.onPermissionResult()
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        Router.instance.resumeFragments()
    }

    /**
     * Walks from the runtime class up to, but not including, Any, returning the first declared
     * method with this name and parameter types (private ones included), or null if no class
     * declares it.
     */
    private fun getDeclaredMethod(`object`: Any, methodName: String, vararg parameterTypes: Class<*>): Method? {
        var method: Method?
        var clazz: Class<*> = `object`::class.java
        while (clazz != Any::class.java) {
            try {
                method = clazz.getDeclaredMethod(methodName, *parameterTypes)
                return method
            } catch (ignore: Exception) {
            }
            clazz = clazz.superclass
        }
        return null
    }

    // 使下面 Fragment 的 commit 抛不出异常
    private fun invokeFragmentManagerNoteStateNotSaved() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return
        }

        // Any reflection failure inside this block is swallowed, so the save-state path continues
        // unchanged.
        try {
            if (noteStateMethod != null) {
                noteStateMethod!!.invoke(fragmentManager)
                return
            }
            // Starts at the direct superclass and climbs until the simple name is Activity or
            // FragmentActivity, whose mFragments field is read next.
            var cls: Class<*> = javaClass
            do {
                cls = cls.superclass
            } while (activityClassNames[0] != cls.simpleName && activityClassNames[1] != cls.simpleName)

            // prepareField looks only in that one class and makes the field accessible before it
            // is read.
            val mFragmentsField = prepareField(cls, "mFragments")
            if (mFragmentsField != null) {
                fragmentManager = mFragmentsField.get(this)
                noteStateMethod = getDeclaredMethod(fragmentManager, "noteStateNotSaved")
                if (noteStateMethod != null) {
                    noteStateMethod!!.invoke(fragmentManager)
                }
            }
        } catch (ignore: Exception) {
        }

    }

    @Throws(NoSuchFieldException::class)
    private fun prepareField(c: Class<*>?, fieldName: String): Field {
        // A null class is reported as a missing field.
        if (c == null) {
            throw NoSuchFieldException()
        }
        try {
            return c.getDeclaredField(fieldName).apply { isAccessible = true }
        } finally {
            c.superclass
        }
    }

    /**
     * Cached by the first successful lookup so later saves skip the reflection walk.
     */
    private var noteStateMethod: Method? = null
    private lateinit var fragmentManager: Any
    private val activityClassNames = arrayOf("Activity", "FragmentActivity")


    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Runs after the superclass has saved state.
        invokeFragmentManagerNoteStateNotSaved()
    }


    /**
     * activity and context are overwritten by each onCreate, so they refer to the BaseActivity
     * most recently created.
     */
    companion object ActivityHolder {
        private val activityRef = Weak<BaseActivity>()
        var activity by activityRef
        private val contextRef = WeakRef<BaseActivity>()
        var context: BaseActivity? by contextRef
    }
}
