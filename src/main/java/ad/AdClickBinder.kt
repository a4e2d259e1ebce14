package ad

import ad.zm.ZMAdSlot
import android.view.View

/**
 * Ties an ad's view to the callback that hears about its click and the app download it starts:
 * ClickHandler tells the callback bound to the ad's network and strategy.
 */
object AdClickBinder {
    private val callbacks = HashMap<String, ZMAdSlot.AdStateCallback>()

    fun bind(view: View?, sspName: String, strategyId: String, callback: ZMAdSlot.AdStateCallback) {
        view ?: return
        callbacks[key(sspName, strategyId)] = callback
    }

    fun callback(sspName: String, strategyId: String): ZMAdSlot.AdStateCallback? = callbacks[key(sspName, strategyId)]

    fun unbind(sspName: String, strategyId: String) {
        callbacks.remove(key(sspName, strategyId))
    }

    private fun key(sspName: String, strategyId: String) = "$sspName|$strategyId"
}
