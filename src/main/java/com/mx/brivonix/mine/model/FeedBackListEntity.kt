package com.mx.brivonix.mine.model

import data.BaseEntity

/** The feedbacks the user has sent, as the server's /user/feedback/list gives them. */
class FeedBackListEntity : BaseEntity() {
    var list: MutableList<FeedBack> = mutableListOf()

    class FeedBack {
        var content: String = ""
        var way: String = ""
        var img_url: String = ""
        var time: String = ""
    }
}
