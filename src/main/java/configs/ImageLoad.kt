package configs

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Loads the picture at [url] into [view] with Glide, cropped to a circle; [size] (px) fixes the
 * decoded size when above 0, [placeholder] and [error] are shown while loading and on failure.
 */
fun loadImage(view: ImageView, url: String?, placeholder: Drawable? = null, error: Drawable? = null, size: Int = 0) {
    var options = RequestOptions.circleCropTransform().placeholder(placeholder).error(error)
    if (size > 0) options = options.override(size, size)
    Glide.with(view).load(url).apply(options).into(view)
}

/** Loads the drawable [resId] into [view] with Glide, cropped to a circle. */
fun loadResImage(view: ImageView, resId: Int) {
    Glide.with(view).load(resId).apply(RequestOptions.circleCropTransform()).into(view)
}
