package com.mx.brivonix.task.component

import com.alibaba.android.arouter.facade.annotation.Route

/** A task web page opened with its address (`url`): coins, cash-out, lottery, pushed pages. */
@Route(path = "/module_task/page")
class WebViewPageFragment : TaskWebFragment() {
    override fun pageUrl(): String = arguments?.getString("url") ?: ""
}
