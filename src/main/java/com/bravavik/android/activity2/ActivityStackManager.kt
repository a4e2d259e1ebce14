/*
 * Keeps a lazily created, process-wide stack of activities. Callers push activities onto it and
 * can finish them one at a time, by class, from the top, or all at once. Finishing goes through
 * finishActivity, which removes the entry before calling finish, so the stack and the open screens
 * stay in step. removeActivity drops an entry without finishing it. isTopActivity asks the system
 * ActivityManager instead.
 */
package com.bravavik.android.activity2

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils

import java.util.Stack
import kotlin.system.exitProcess

class ActivityStackManager private constructor() {
    /**
     * Can be swapped or set to null through setActivityStack; most members dereference it with !!
     * and throw if it is null.
     */
    private var activities: Stack<Activity?>? = Stack()


    fun push(activity: Activity?) {
        activities!!.add(activity)
    }


    /**
     * 退出应用程序
     */
    fun finishAllAndExit() {
        try {
            finishAll()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even when finishAll throws, so the process always exits with status 0.
            exitProcess(0)
        }
    }


    /**
     * 结束指定的Activity
     */
    fun finishActivity(activity: Activity?) {
        if (activity != null) {
            if (activities!!.contains(activity)) {
                activities!!.remove(activity)
                activity.finish()
            }
        }
    }

    fun finishActivityByClass(clazz: Class<*>) {
        // 查询在堆栈中是否已经存在该活动
        for (activity in this.activities!!) {
            if (activity?.javaClass == clazz) {
                finishActivity(activity)
                // Stops at the first match, the lowest entry of that class, and leaves the loop
                // right after the stack has changed under its iterator.
                break
            }

        }
    }

    /**
     * 结束所有的Activity
     */
    fun finishAll() {
        var i = activities!!.size
        // Counts down from the top, e.g. size 3 visits 2, 1, 0, so the newest activities are
        // finished first.
        while (--i >= 0) {
            if (activities!![i] != null) {
                finishActivity(activities!![i])
            }

        }
        // Also drops the null entries that the loop skips.
        activities!!.clear()
    }

    fun getActivity(cls: Class<*>): Activity? {
        if (activities != null) {
            for (activity in this.activities!!) {
                if (activity?.javaClass == cls) {
                    return activity
                }

            }
        }
        return null
    }

    fun finishAllExcept(clazz: Class<*>) {
        var i = activities!!.size
        // Uses the same top-down walk as finishAll but never clears, so null entries and every
        // instance of clazz stay on the stack.
        while (--i >= 0) {
            if (activities!![i] != null) {

                if (activities!![i]!!.javaClass != clazz) {
                    finishActivity(activities!![i])
                }
            }

        }
    }

    fun finishTop() {
        // lastElement throws NoSuchElementException on an empty stack, and getTopActivity does the
        // same.
        this.finishActivity(this.activities!!.lastElement())
    }


    fun getTopActivity(): Activity? {
        return this.activities!!.lastElement()
    }

    fun getActivityStack(): Stack<Activity?>? {
        return activities
    }

    fun removeActivity(activity: Activity?) {
        if (activity != null) {
            if (activities!!.contains(activity)) {
                activities!!.remove(activity)
            }
        }
    }

    fun setActivityStack(stack: Stack<Activity?>?) {

        activities = stack
    }

    companion object {
        private const val TAG = "ActivityUtil"
        private var instance: ActivityStackManager? = null

        fun getInstance(): ActivityStackManager? {
            if (instance == null) {
                synchronized(ActivityStackManager::class.java) {
                    if (instance == null) {
                        instance = ActivityStackManager()
                    }
                }
            }
            return instance
        }

        /**
         * 当前activity是否为栈顶activity
         */
        fun isTopActivity(ctx: Context?, className: String): Boolean {
            if (ctx != null && !TextUtils.isEmpty(className)) {
                val mActivityManager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Reads only the first task and compares the class name of its top activity with
                // className exactly.
                val rti = mActivityManager.getRunningTasks(1)
                if (rti != null && rti.size > 0) {
                    val topActivity = rti[0].topActivity
                    if ((className == topActivity.className)) {
                        return true
                    }
                }
            }
            return false
        }
    }
}
