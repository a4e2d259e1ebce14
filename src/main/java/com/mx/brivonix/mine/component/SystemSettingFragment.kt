package com.mx.brivonix.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.mx.brivonix.mine.R
import com.zm.common.BaseFragment

/**
 * The older settings page (route `/module_mine/index/setting`; the screen in use is SystemNewSettingFragment). Nothing in the code opens it or says what it held, so it shows only its title and a way back.
 */
@Route(path = "/module_mine/index/setting")
class SystemSettingFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_system_setting, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.system_setting_back).setOnClickListener { router.back() }
    }

    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }
}
