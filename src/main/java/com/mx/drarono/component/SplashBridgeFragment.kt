/*
 * Routed fragment at /app/splash_bridge that shows fragment_splash_bridge and, when the base class
 * reports it first visible, asks its router to replace it with /main/mainActivity. Its
 * onDestroyView only calls super.
 */
package com.mx.drarono.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.mx.drarono.R
import com.zm.common.BaseFragment

@Route(path = "/app/splash_bridge")
class SplashBridgeFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_splash_bridge, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        router.replace("/main/mainActivity")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
