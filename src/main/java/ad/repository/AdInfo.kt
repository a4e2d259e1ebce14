package ad.repository

/**
 * An ad loaded for a slot: which slot, from which network, and whether it loaded; for the app's own
 * ads, the ad itself as the server delivered it (JSON).
 */
data class AdInfo(val slot: String = "", val ssp: String = "", val success: Boolean = false, val ad: String? = null)
