/*
 * Room entity for one chapter, keyed by the string id; Gson maps JSON keys such as novel_id, isVIP
 * and chapter_sort onto these fields, and most other fields are nullable with defaults.
 */
package data

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * description 章节信息
 */

@Entity
data class Chapter(
        @PrimaryKey val id: String = "",
        @SerializedName("novel_id") val novelId: Int,
        @SerializedName("isVIP") val isVip: Int? = 0,
        @SerializedName("chapter_sort") val chapterOrder: Int? = 0,
        @SerializedName("chapter_name") val chapterName: String = "",
        val chapterLength: String? = "",
        val updateTime: String? = "",
        val url: String? = "",
        val volume: String? = "",
        val volumeOrder: String? = "") {

    @Ignore var isReading: Boolean = false
}
