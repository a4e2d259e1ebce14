package com.mx.brivonix.mine.model

import data.BaseEntity

/**
 * The feedback page's state: the addresses of the pictures added so far and, once a feedback was
 * sent, the server's code ([errorCode], 0 when it took it; -1 when there was no answer) and message.
 */
class FeedBackEditEntity : BaseEntity() {
    var images: MutableList<String> = mutableListOf()
    var msg: String? = null
}
