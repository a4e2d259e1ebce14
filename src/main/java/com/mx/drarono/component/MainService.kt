/*
 * ARouter service at /main/service that answers fragment lookups by delegating to a MainFragment
 * found among the fragments of BaseActivity.context's fragment manager. Both lookups return null
 * when there is no context, no fragment list or no MainFragment. init does nothing.
 */
package com.mx.drarono.component

import android.content.Context
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseActivity
import service.OnBottomNavigationSelected

@Route(path = "/main/service")
class MainService : OnBottomNavigationSelected {
    override fun init(context: Context?) {

    }

    override fun getFragmentByPath(path: String): Fragment? {
        return BaseActivity.context?.supportFragmentManager?.fragments?.let { fragments ->
            fragments.forEach {
                if (it is MainFragment)
                    return it.getFragmentByPath(path)
            }
            null
        }
    }

    override fun resolveFragment(path: String): Fragment? {
        return BaseActivity.context?.supportFragmentManager?.fragments?.let { fragments ->
            fragments.forEach {
                if (it is MainFragment)
                    return it.resolveFragment(path)
            }
            null
        }
    }

}
