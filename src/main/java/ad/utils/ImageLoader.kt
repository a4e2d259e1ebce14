package ad.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Shows an ad's picture from its url. */
object ImageLoader {
    fun load(view: ImageView, url: String?) {
        if (url.isNullOrEmpty()) return
        Glide.with(view).load(url).into(view)
    }
}

fun ImageView.loadImage(url: String?) = ImageLoader.load(this, url)
