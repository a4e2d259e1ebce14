package ad.repository

/** An ad loaded for a slot: which slot, from which network, and whether it loaded. */
data class AdInfo(val slot: String = "", val ssp: String = "", val success: Boolean = false)
