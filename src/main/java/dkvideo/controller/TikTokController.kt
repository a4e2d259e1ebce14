package dkvideo.controller

import android.content.Context
import android.util.AttributeSet
import com.dueeeke.videoplayer.controller.BaseVideoController
import com.mx.mitefen.R

/**
 * The full-screen wallpaper player's controller: no controls of its own, so each page's
 * [dkvideo.widget.TikTokView] (added as a control component) shows the cover and the play state.
 * It never stops for a mobile-network warning.
 */
class TikTokController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseVideoController(context, attrs, defStyleAttr) {

    override fun getLayoutId(): Int = R.layout.layout_tiktok_controller

    override fun showNetWarning(): Boolean = false
}
