/*
 * Callback for a popup menu click that reports the clicked item's position.
 */
package com.bravavik.android.popup

interface PopupMenuClickListener {

    fun onPopupMenuClick(position: Int)

}
