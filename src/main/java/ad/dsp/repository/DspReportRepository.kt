/*
 * Sends one DSP ad event (state, ids, the DSP's request and response data) to the server's
 * "/ad/dsp_report" path as one queued request; the call's result is not used.
 */
package ad.dsp.repository

import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.repository.http.okhttp.RequestWrapper

/** Reports a DSP ad's outcome (shown, clicked, failed, ...) to the server, with the DSP's own request data. */
object DspReportRepository {
    /**
     * The nullable values (reportData, response, planId, request) go into the map as they are,
     * null included.
     */
    fun report(
        state: String, sspName: String, strategyId: String, adName: String, reportData: String?,
        codeId: String, response: String?, planId: String?, code: Int, msg: String, request: String?
    ) {
        KueOkHttp.getInstance().enqueue(RequestWrapper().apply {
            url = "/ad/dsp_report"
            // code is the one number; the video screen passes the player's error code on failure
            // and 0 for show and finish.
            data = mapOf(
                "state" to state, "ssp_name" to sspName, "strategy_id" to strategyId, "ad_name" to adName,
                "report_data" to reportData, "code_id" to codeId, "response" to response, "plan_id" to planId,
                "code" to code, "msg" to msg, "request" to request
            )
        })
    }
}
