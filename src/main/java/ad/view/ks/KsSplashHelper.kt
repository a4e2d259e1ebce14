package ad.view.ks

import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager

/** Prepares a splash container for the Kuaishou network's splash, which this build does not carry. */
object KsSplashHelper {
    fun wrapper(container: FrameLayout, fragmentManager: FragmentManager) {}
}
