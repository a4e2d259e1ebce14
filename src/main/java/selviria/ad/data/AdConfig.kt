package selviria.ad.data

/** A slot's script for an ad network: its placement id there and, for native ads, the size in dp. */
data class AdConfig(val posid: String, val width: Float = 0f, val height: Float = 0f)
