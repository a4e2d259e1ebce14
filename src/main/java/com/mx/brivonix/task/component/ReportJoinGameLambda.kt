/*
 * Points a RequestWrapper at the /report/joinGame path and attaches the supplied params map as its
 * data.
 */
package com.mx.brivonix.task.component

import com.zm.common.repository.http.okhttp.RequestWrapper

class ReportJoinGameLambda(private val params : Map<String, Any?>) : (RequestWrapper) -> Unit {
    override fun invoke(wrapper: RequestWrapper) {
        wrapper.url = "/report/joinGame"
        wrapper.data = params
    }

}
