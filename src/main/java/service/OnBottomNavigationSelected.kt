package service

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider

/** The main screen's tabs ("/main/service"): switch to the tab of a path. */
interface OnBottomNavigationSelected : IProvider {
    fun getFragmentByPath(path: String): Fragment?
    fun resolveFragment(path: String): Fragment?

    /** Switches to the tab of [path] (the task pages' route handler). */
    fun selectTab(path: String) {
        getFragmentByPath(path)
    }
}
