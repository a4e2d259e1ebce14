package com.mx.brivonix.task.component

import com.zm.common.repository.http.okhttp.KueOkHttp

class ReportJoinGameLambda(private val params : Map<*,*>) : (KueOkHttp.RequestWrapper) -> Unit {
    override fun invoke(wrapper: KueOkHttp.RequestWrapper) {
        wrapper.url = "/report/joinGame"
        wrapper.data = params
    }

}
