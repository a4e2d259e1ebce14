/*
 * Installs MultiDex when the base context is attached, then in onCreate starts AdLogger, stores
 * the application in the companion holder, and sets up WebView and ARouter for the current
 * process. On Android P and later, any process whose name differs from the package name gets its
 * own WebView data directory suffix. ARouter is initialised only when ProcessHelper does not ask
 * to skip this process. The companion also holds an optional RefWatcher, which BaseActivity and
 * BaseFragment use to watch their instances.
 */
package com.zm.common

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.webkit.WebView
import androidx.multidex.MultiDex
import com.alibaba.android.arouter.launcher.ARouter
import com.bravavik.android.process.ProcessHelper
import com.bravavik.android.utils.AdLogger
import com.squareup.leakcanary.RefWatcher
import com.zm.sdk.launcher.componen.ZLauncherApplication
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

open class BaseApplication : ZLauncherApplication() {
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        AdLogger.instance.init(this)
        app = this
        // Android P and later require a separate WebView data directory for each process; for
        // example, the main process is named after the package and gets no suffix, while a process
        // named "pkg:remote" gets the suffix "pkg:remote".
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            val processName = getProcessName(android.os.Process.myPid())
            if (processName != null && this.packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
        initARouter()
    }

    private fun initARouter() {
        if (ProcessHelper.shouldSkip(this)) {
            return
        }
        ARouter.init(app)
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline and trims every character at or below a space,
     * which also strips trailing NUL padding; any failure while reading returns null.
     */
    fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/" + pid + "/cmdline"))
            var processName: String? = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName!!.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
            }

        }
        return null
    }

    companion object AppHolder {
        private val appRef = Weak<Application>()
        var app by appRef
        /**
         * Stays null unless assigned, in which case every watch call in the base classes is
         * skipped.
         */
        private var refWatcher: RefWatcher? = null
        var watcher: RefWatcher?
            get() = refWatcher
            set(value) {
                refWatcher = value
            }

    }
}
