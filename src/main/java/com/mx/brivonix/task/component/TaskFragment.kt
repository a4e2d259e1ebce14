package com.mx.brivonix.task.component

import com.alibaba.android.arouter.facade.annotation.Route
import com.bravavik.android.xc.WebUrls

/** The task centre: the server's task page. */
@Route(path = "/module_task/index")
class TaskFragment : TaskWebFragment() {
    override fun pageUrl(): String = WebUrls.taskUrl
}
