package com.mx.brivonix.mine.model

/** One row of the "mine" menu: its title and icon, and the route (with params) a tap opens. */
class MinelistEntity {
    var title: String? = null
    var router: String? = null
    var map: Map<String, Any>? = null
    var icon: Int = 0
}
