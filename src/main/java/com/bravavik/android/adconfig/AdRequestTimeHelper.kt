/*
 * Converts an SSP's configured request time from seconds to milliseconds, e.g. 3 gives 3000; a
 * missing or zero value returns defaultTime.
 */
package com.bravavik.android.adconfig

import ad.repository.AdConfigManager

var defaultRequestTime = 1000


fun getRequestTime(sspName: String, defaultTime: Int = defaultRequestTime): Int {
    val sspConfig = AdConfigManager.getSSPConfig(sspName)
    val request_time = sspConfig?.request_time?.times(1000) ?: 0
    return if (request_time != 0) {
        request_time
    } else defaultTime
}
