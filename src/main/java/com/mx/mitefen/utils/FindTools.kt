/*
 * Reads image rows from the MediaStore external images table and turns them into the app's photo
 * and folder models. Each query function builds the same selection, with one MIME_TYPE=? test per
 * string from getImageMimeTypes, and queries through the content resolver. It then walks the
 * cursor and closes it in finally, printing any throwable instead of passing it on. Row content
 * URIs come from buildImageUri. findAllPhoto reads its cursor on a coroutine instead, groups
 * photos by a day string from formatDateText and orders the groups with parseDateText. It delivers
 * both lists through AlbumCallBack rather than returning them.
 */
package com.mx.mitefen.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import com.bravavik.android.image.AlbumCallBack
import com.bravavik.android.utils.AdLogger
import com.mx.mitefen.R
import com.mx.mitefen.data.AlbumFolderModel
import com.mx.mitefen.data.GroupTimePhotoList
import com.mx.mitefen.data.PhotoModel
import com.mx.mitefen.data.SinglePhotoData
import com.mx.mitefen.data.XImageType
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 获取相册所有图片文件
 * @param sortType 查询排序方式 [SortType]
 */
fun Context.findAllAlbum(
    sortType: SortType = SortType.DESC
): List<PhotoModel> {
    val folderList = ArrayList<PhotoModel>()
    val projection = arrayOf(
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.DATE_ADDED,
        MediaStore.Images.Media.MIME_TYPE,
        MediaStore.Images.Media.SIZE
    )
    val selectionArgs = getImageMimeTypes()
    // Joins one MIME_TYPE=? test per selectionArgs entry with or, so the placeholder count always
    // matches the arguments; with three types it reads mime_type=? or mime_type=? or mime_type=?.
    val selection = StringBuilder()
    for (i in selectionArgs.indices) {
        if (i == 0) {
            selection.append(MediaStore.Images.Media.MIME_TYPE)
            selection.append("=?")
        } else {
            selection.append(" or ")
            selection.append(MediaStore.Images.Media.MIME_TYPE)
            selection.append("=?")
        }
    }
    // sortType.type is appended after the DATE_ADDED column as the SQL order direction.
    val order = "${MediaStore.Images.Media.DATE_ADDED} ${sortType.type}"
    val cursor = contentResolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        projection, selection.toString(), selectionArgs, order
    )
    try {
        // A null cursor or zero rows returns an empty list; an exception part way through returns
        // the rows collected so far.
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                //id
                val id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                //图片显示名字
                val name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)) ?: ""
                //文件type
                val mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE))
                //文件大小
                val size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE))
                //单个图片的类型
                val imgType = XImageType.getImageType(mimeType) ?: continue
                // Rows whose MIME type XImageType cannot map were dropped by the continue above,
                // so every added model has a non-null imageType.
                val contentUri = buildImageUri(id)
                folderList.add(PhotoModel(id = id, name = name, photoPath = contentUri, imageType = imgType, size = size))
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    } finally {
        cursor?.close()
    }
    return folderList
}

/**
 * 获取相册下所有文件夹列表
 */
fun findAlbumFolders(context: Context): MutableList<AlbumFolderModel> {
    val projection = arrayOf(
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.MIME_TYPE,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Images.Media.BUCKET_ID
    )
    val selectionArgs = getImageMimeTypes()
    val selection = StringBuilder()
    for (i in selectionArgs.indices) {
        if (i == 0) {
            selection.append(MediaStore.Images.Media.MIME_TYPE)
            selection.append("=?")
        } else {
            selection.append(" or ")
            selection.append(MediaStore.Images.Media.MIME_TYPE)
            selection.append("=?")
        }
    }
    // No direction is given, so rows come in the provider's default ascending DATE_ADDED order,
    // and the last row seen for a folder is its most recently added image.
    val order = MediaStore.Images.Media.DATE_ADDED
    val cursor = context.contentResolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        projection, selection.toString(), selectionArgs, order
    )
    val folderList = ArrayList<AlbumFolderModel>()
    try {
        if (cursor != null && cursor.count > 0) {
            // Keyed by BUCKET_ID so each folder gets exactly one model; a HashMap keeps no order,
            // so the folders after the first entry come out in no fixed order.
            val albumFolderMap = HashMap<Long, AlbumFolderModel>()
            var count = 0
            var lastId = ""
            var lastMineType = ""
            while (cursor.moveToNext()) {
                //id
                lastId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                //文件夹名称,没有名称默认为"根目录"
                val dataName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)) ?: "根目录"
                //bucket_id
                val bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
                lastMineType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE))
                // The first row of a bucket creates its model with count 1; each later row
                // replaces the preview with its own URI and adds one, so the preview ends on the
                // bucket's last row.
                if (albumFolderMap[bucketId] == null) {
                    //第一张图片的Uri
                    val uri = buildImageUri(lastId)
                    //图片类型
                    val dataType = XImageType.getImageType(lastMineType)
                    val model = AlbumFolderModel(bucketName = dataName, bucketId = bucketId, previewImgPath = uri, count = 1, imageType = dataType)
                    albumFolderMap[bucketId] = model
                } else {
                    albumFolderMap[bucketId]?.previewImgPath = buildImageUri(lastId)
                    albumFolderMap[bucketId]?.count = albumFolderMap[bucketId]?.count!! + 1
                }
                // count totals every row across all buckets and becomes the all-pictures count.
                count++
            }
            //文件夹列表首位添加所有图片
            val allPicName = context.resources.getString(R.string.all_pic)
            // The all-pictures entry uses bucketId -1 and takes its preview and type from the very
            // last row read; for example, two images in one bucket and one in another give folder
            // counts 2 and 1 and an all-pictures count of 3.
            folderList.add(AlbumFolderModel(bucketName = allPicName, bucketId = -1, previewImgPath = buildImageUri(lastId), count = count, imageType = XImageType.getImageType(lastMineType)))
            folderList.addAll(albumFolderMap.values)
        } else {
            cursor?.close()
            val allPicName = context.resources.getString(R.string.all_pic)
            // With no rows the result still holds the all-pictures entry alone, with count 0 and
            // no preview or type.
            folderList.add(AlbumFolderModel(bucketName = allPicName, bucketId = -1, previewImgPath = null, count = 0, imageType = null))
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    } finally {
        cursor?.close()
    }
    return folderList
}

/**
 * 获取指定文件夹下的所有图片
 * @param bucketId 文件夹ID, 为 -1 时是查所有图片
 * @param sortType 查询排序方式 [SortType]
 */
fun Context.findPhoto(
    bucketId: Long,
    sortType: SortType = SortType.DESC
): List<PhotoModel> {
    val photosList = ArrayList<PhotoModel>()
    val projection = arrayOf(
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.DATE_ADDED,
        MediaStore.Images.Media.MIME_TYPE
    )
    val selectionArgs = getImageMimeTypes()
    val selection = StringBuilder()
    // Only a bucketId other than -1 adds a BUCKET_ID condition; -1, the id given to the
    // all-pictures entry by findAlbumFolders, queries every matching image.
    if (bucketId != -1L) {
        //根据文件夹Id查询
        selection.append(MediaStore.Images.Media.BUCKET_ID + " = " + "'" + bucketId + "')" + " and " + "(")
    }
    for (i in selectionArgs.indices) {
        if (i == 0) {
            selection.append(MediaStore.Images.Media.MIME_TYPE)
            selection.append("=?")
        } else {
            selection.append(" or ")
            selection.append(MediaStore.Images.Media.MIME_TYPE)
            selection.append("=?")
        }
    }
    val order = "${MediaStore.Images.Media.DATE_ADDED} ${sortType.type}"
    val cursor = contentResolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        projection, selection.toString(), selectionArgs, order
    )
    try {
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                //id
                val id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                //图片显示名字
                val name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)) ?: ""
                //文件type
                val mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE))
                //单个图片的类型
                val imgType = XImageType.getImageType(mimeType) ?: continue
                // Unmapped MIME types are skipped as in findAllAlbum; SIZE is neither projected
                // nor passed here.
                val contentUri = buildImageUri(id)
                photosList.add(PhotoModel(id = id, name = name, photoPath = contentUri, imageType = imgType))
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    } finally {
        cursor?.close()
    }
    return photosList
}


/**
 * 查所有图片实现后端分组排序
 * @param sortType 查询排序方式 [SortType]
 */
fun Context.findAllPhoto(
    sortType: SortType = SortType.DESC,
    callback: AlbumCallBack
) {
    // The DATA file path column is read instead of _ID, so these models carry file paths rather
    // than content URIs.
    val projection = arrayOf(
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.DATE_ADDED,
        MediaStore.Images.Media.MIME_TYPE
    )
    val selectionArgs = getImageMimeTypes()
    val selection = StringBuilder()
    for (i in selectionArgs.indices) {
        if (i == 0) {
            selection.append(MediaStore.Images.Media.MIME_TYPE)
            selection.append("=?")
        } else {
            selection.append(" or ")
            selection.append(MediaStore.Images.Media.MIME_TYPE)
            selection.append("=?")
        }
    }
    val order = "${MediaStore.Images.Media.DATE_ADDED} ${sortType.type}"
    // The query itself runs on the calling thread; only the cursor walk and the callback happen
    // inside the coroutine below.
    val cursor = contentResolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        projection, selection.toString(), selectionArgs, order
    )
    val singlePhotosList = ArrayList<SinglePhotoData>()
    val photosList = ArrayList<PhotoModel>()
    val photosPair = ArrayList<GroupTimePhotoList>()
    // The cursor is read on a background coroutine, and the result only arrives through callback.
    // The finally block reports what was collected, even after an exception part way through. An
    // empty or missing cursor is reported once, by the early callback.
    GlobalScope.launch {
        var reported = false
        try {
            if (cursor == null || cursor.count <= 0) {
                //无数据
                callback.albumResultCallBack(ArrayList(), ArrayList())
                reported = true
            }
            while (cursor != null && cursor.moveToNext()) {
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                val addDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED))
                // Every photo added on the same calendar day gets the same day string, which
                // becomes its group key.
                val time = formatDateText(addDate)
                val singlePhoto = SinglePhotoData(path = path, time = time)
                singlePhotosList.add(singlePhoto)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            AdLogger.log("====================${e.message}")
        } finally {
            // groupBy keeps keys in first-seen order, so with a single group no sort is needed and
            // the cursor order stands.
            val groupMap = singlePhotosList.groupBy { it.time }
            photosPair.clear()
            groupMap.forEach {
                photosPair.add(GroupTimePhotoList(it.key, it.value as MutableList<SinglePhotoData>))
            }
            //时间分组排序
            if (photosPair.size > 1) {
                // Day groups follow sortType: newest day first for DESC, oldest first otherwise. A
                // group whose header fails to parse gets 0 and sorts last for DESC, first otherwise.
                photosPair.sortWith { o1, o2 ->
                    val t1 = parseDateText(o2.headTime)
                    val t2 = parseDateText(o1.headTime)
                    if (sortType == SortType.DESC) t1.compareTo(t2) else t2.compareTo(t1)
                }
            }
            // The flat list repeats the photos in the sorted group order, each group's photos in
            // cursor order.
            photosPair.forEach { photoData ->
                photoData.dataWithHead.forEach {
                    photosList.add(PhotoModel(path = it.path))
                }
            }
            if (!reported) callback.albumResultCallBack(photosPair, photosList)
            cursor?.close()
        }
    }
}

//格式化时间戳
private fun formatDateText(timestamp: String): String {
    try {
        val format = SimpleDateFormat("yyyy年MM月dd日")
        // A string longer than 10 characters is taken as milliseconds, a shorter one as seconds,
        // so "1700000000" becomes 1700000000000; non-numeric input throws and returns the catch
        // value, which does not match the pattern and so parses to 0 in parseDateText.
        val timeStr = if (timestamp.length > 10) {
            timestamp
        } else {
            "${timestamp.toLong() * 1000}"
        }
        val str = format.format(Date(timeStr.toLong()))
        return str
    } catch (e: Exception) {
        return "1990-01-19"
    }
}

//日期字符串转时间戳
private fun parseDateText(user_time: String): Long {
    try {
        val d: Date
        // Uses the same pattern as formatDateText, so a header it produced parses back to midnight
        // of that day in the default time zone, as epoch milliseconds; anything unparseable
        // returns 0.
        val sdf = SimpleDateFormat("yyyy年MM月dd日")
        d = sdf.parse(user_time)
        val millionSeconds = d.time
        return millionSeconds
    } catch (e: Exception) {
        return 0L
    }
}

//所有类型图文件获取
fun getImageMimeTypes(): Array<String> {
    // Concatenates the type strings of JPEG, PNG and WEBP in that order; the query functions use
    // the array both as selectionArgs and to count the placeholders.
    val imageTypes = ArrayList<String>()
    imageTypes.addAll(XImageType.JPEG.type)
    imageTypes.addAll(XImageType.PNG.type)
    imageTypes.addAll(XImageType.WEBP.type)
    return imageTypes.toTypedArray()
}

fun buildImageUri(id: String): Uri? {
    return try {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            .buildUpon()
            .appendPath(id)
            .build()
    } catch (e: UnsupportedOperationException) {
        return null
    }
}

/**
 * Takes the first row of an _ID-only query sorted by DATE_MODIFIED descending, which is the most
 * recently modified image, and asks MediaStore for its MICRO_KIND thumbnail; with no images it
 * returns null.
 */
fun getLatestThumbnail(context: Context): Bitmap? {
    val thumbnail: Bitmap?
    val cursor = MediaStore.Images.Media.query(
        context.contentResolver,
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        arrayOf(
            MediaStore.Images.Media._ID
        ),
        null,
        null,
        MediaStore.Images.Media.DATE_MODIFIED + " DESC"
    )
    if (cursor.moveToFirst()) {
        // Column 0 is _ID, the only column in the projection.
        val imageId = cursor.getLong(0)
        thumbnail =
            MediaStore.Images.Thumbnails.getThumbnail(context.contentResolver, imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null)
    } else {
        thumbnail = null
    }
    cursor.close()
    return thumbnail
}
