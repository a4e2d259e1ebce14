package com.mx.mitefen.utils.sticker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.bravavik.android.sticker.Sticker
import java.io.File
import java.io.FileOutputStream
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.min

/**
 * A layout that shows stickers over its children. One finger drags the sticker under it, two
 * fingers scale and turn it; a locked view leaves its stickers as they are. [save] writes the
 * view, children and stickers, as a picture.
 */
class StickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Where [addSticker] puts a new sticker; flags may be combined, CENTER alone centres it. */
    object Position {
        const val CENTER = 1
        const val TOP = 2
        const val LEFT = 4
        const val RIGHT = 8
        const val BOTTOM = 16
    }

    private val stickers = mutableListOf<Sticker>()
    private var handling: Sticker? = null
    private var locked = false

    private val downMatrix = Matrix()
    private var downX = 0f
    private var downY = 0f
    private var downDistance = 0f
    private var downAngle = 0f
    private val mid = PointF()
    private var twoFingers = false

    init {
        setWillNotDraw(false)
    }

    /** Locks (no more moving, scaling or turning) or unlocks the stickers. */
    fun setLocked(locked: Boolean): StickerView {
        this.locked = locked
        return this
    }

    /**
     * Adds [sticker] on top, scaled to half the view's smaller fit and placed by [position]
     * ([Position] flags). Before the view is laid out, the sticker is added once it is.
     */
    fun addSticker(sticker: Sticker, position: Int): StickerView {
        if (width == 0 || height == 0) {
            post { addStickerNow(sticker, position) }
        } else {
            addStickerNow(sticker, position)
        }
        return this
    }

    private fun addStickerNow(sticker: Sticker, position: Int) {
        val w = sticker.width.coerceAtLeast(1).toFloat()
        val h = sticker.height.coerceAtLeast(1).toFloat()
        val scale = min(width / w, height / h) / 2
        val x = when {
            position and Position.LEFT != 0 -> 0f
            position and Position.RIGHT != 0 -> width - w * scale
            else -> (width - w * scale) / 2
        }
        val y = when {
            position and Position.TOP != 0 -> 0f
            position and Position.BOTTOM != 0 -> height - h * scale
            else -> (height - h * scale) / 2
        }
        sticker.matrix.reset()
        sticker.matrix.postScale(scale, scale)
        sticker.matrix.postTranslate(x, y)
        stickers.add(sticker)
        handling = sticker
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        stickers.forEach { it.draw(canvas) }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (locked) return super.onInterceptTouchEvent(ev)
        return ev.actionMasked == MotionEvent.ACTION_DOWN && stickerAt(ev.x, ev.y) != null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (locked) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                handling = stickerAt(event.x, event.y) ?: return false
                // the touched sticker comes to the top
                stickers.remove(handling!!)
                stickers.add(handling!!)
                twoFingers = false
                downX = event.x
                downY = event.y
                downMatrix.set(handling!!.matrix)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                val sticker = handling ?: return true
                if (event.pointerCount >= 2) {
                    twoFingers = true
                    downDistance = distance(event)
                    downAngle = angle(event)
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2)
                    downMatrix.set(sticker.matrix)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val sticker = handling ?: return true
                sticker.matrix.set(downMatrix)
                if (twoFingers && event.pointerCount >= 2) {
                    if (downDistance > 0f) {
                        val scale = distance(event) / downDistance
                        sticker.matrix.postScale(scale, scale, mid.x, mid.y)
                    }
                    sticker.matrix.postRotate(angle(event) - downAngle, mid.x, mid.y)
                } else if (!twoFingers) {
                    sticker.matrix.postTranslate(event.x - downX, event.y - downY)
                }
                invalidate()
            }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // a lifted finger ends the gesture; a new touch starts the next one
                handling?.let { downMatrix.set(it.matrix) }
            }
        }
        return true
    }

    /** Writes the view as it shows (children, then stickers) to [file]: JPEG for .jpg/.jpeg, else PNG. */
    fun save(file: File) {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        val jpeg = file.name.endsWith(".jpg", true) || file.name.endsWith(".jpeg", true)
        FileOutputStream(file).use {
            bitmap.compress(if (jpeg) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG, 100, it)
        }
        bitmap.recycle()
    }

    private fun stickerAt(x: Float, y: Float): Sticker? = stickers.lastOrNull { it.contains(x, y) }

    private fun distance(event: MotionEvent): Float =
        hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))

    private fun angle(event: MotionEvent): Float =
        Math.toDegrees(atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble())).toFloat()
}
