package utils

import android.content.Context

/** Resources looked up by name (0 when there is none). */
object ResUtils {
    fun getLayoutRes(context: Context, name: String): Int =
        context.resources.getIdentifier(name, "layout", context.packageName)

    fun getIdRes(context: Context, name: String): Int =
        context.resources.getIdentifier(name, "id", context.packageName)
}
