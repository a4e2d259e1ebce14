package com.mx.drarono.data

/** One tab of the main screen from the server: its route (may carry `?k=v`), title, and 1 if selected first. */
data class NavTabEntity(val path: String = "", val name: String = "", val selected: Int = 0)
