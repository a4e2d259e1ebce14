package com.mx.brivonix.task.component

import com.alibaba.android.arouter.facade.annotation.Route
import com.bravavik.android.xc.WebUrls

/** The activity page: the server's page of current campaigns. */
@Route(path = "/module_task/active")
class ActiveFragment : TaskWebFragment() {
    override fun pageUrl(): String = WebUrls.hostUrl + "/active"
}
