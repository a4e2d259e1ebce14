/*
 * Holds integer flags and times that extend BaseEntity; the nullable fields default to -1 and the
 * others must be supplied.
 */
package data

data class AsyTimeEntity(
    val state:Int?=-1,
    val isPlay:Int?=-1,
    val isShowWall:Int,
    val san:Int,
    val isUserOnePixelArr:Int,
    val widget_time:Int?=-1,
    val model_time:Int?=-1,
    val lock_interval_time:Int,
    val lock_player:Int,
    val mp3_file:Int,
    val unlock_player:Int
): BaseEntity()
