package data

/** The ad-install reminder's settings from the server (intervals in seconds). */
data class GdtInstallEntity(
    var request_interval: Long = 7200,
    var ad_sdk_interval: Long = 1800,
    var interface_status: Int = 0,
    var dialog_style: Int = 0,
    var dialog_uv_day: Int = 0,
    var dialog_uv_number: Int = 0
)
