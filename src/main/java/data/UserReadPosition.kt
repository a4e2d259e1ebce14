/*
 * Mutable holder of a user's reading spot: book, chapter, page position, read time.
 */
package data

import androidx.room.Ignore

/**
 * description 用户阅读位置
 */
class UserReadPosition {

    var bookId: Int = 0
    var chapter: Int = 0
    var id: Int = 0
    var pagePos: Int = 0
    var readTime: Long = 0L
    /**
     * Room skips this field.
     */
    @Ignore
    var showRemoceIcon = false
    var cover: String = ""
    var name: String = ""
    var userId: Int = 0
    var chapterName: String = ""
}
