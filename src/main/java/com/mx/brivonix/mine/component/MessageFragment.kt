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
 * Messages (route `/module_mine/index/message`). Nothing in the code opens it, sends it arguments or says what messages it lists, so it shows only its title and a way back.
 */
@Route(path = "/module_mine/index/message")
class MessageFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.message_back).setOnClickListener { router.back() }
    }

    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }
}
