/*
 * Holds an ad dialog's name, empty flag and optional view, describing an empty slot by default.
 */
package data

import android.view.View

data class AdDialogData(
        var adName: String="",
        var isEmpty: Boolean=true,
        var frameLayout:View?=null
)
