package com.mx.brivonix.task.data

/** What the share-QR-code task hands out: the link the code stands for and the user's invite code. */
data class ShareQrcodeEntity(var url: String = "", var invite_code: String = "")
