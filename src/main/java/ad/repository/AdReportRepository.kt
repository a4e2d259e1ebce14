package ad.repository

import com.google.gson.Gson
import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.repository.http.okhttp.RequestWrapper

/**
 * Reports what happens to a direct ad (shown, clicked, closed, failed) to the server:
 * the ad's name, its network (ssp), its strategy, the event, and any extra values (e.g. a tap's x, y).
 */
object AdReportRepository {
    val gson = Gson()

    fun report(adName: String, sspName: String, strategyId: String, event: String, vararg extra: String) {
        KueOkHttp.getInstance().enqueue(RequestWrapper().apply {
            url = "/ad/report"
            data = mapOf(
                "ad_name" to adName, "ssp_name" to sspName, "strategy_id" to strategyId,
                "event" to event, "extra" to extra.toList()
            )
        })
    }

    /** The same reports and JSON reader, in the form the zhike screen calls them. */
    object AdConfigReader {
        fun gson() = gson

        fun report(adName: String, sspName: String, strategyId: String, event: String, vararg extra: String) =
            AdReportRepository.report(adName, sspName, strategyId, event, *extra)
    }
}
