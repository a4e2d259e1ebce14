/*
 * Shows an image with a movable crop window drawn over it, made of thirds guidelines, a border and
 * four corner circles, and cuts the chosen region out of the source bitmap. The window's sides
 * live in the Edge coordinates. onLayout resets them to the image's on-screen bounds, touch
 * handling moves them, onDraw holds them to the chosen aspect ratio, and getCroppedImage maps them
 * back to bitmap pixels through the image matrix. A drag moves the window only after ACTION_DOWN
 * has produced an edge selector. setRatio sets the ratio as height divided by width, where zero
 * means free cropping.
 */
package com.mx.mitefen.component.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.bravavik.android.crop.CropTouchHelper
import com.bravavik.android.crop.SizeChangeListener
import com.bravavik.android.utils.AdLogger
import com.mx.mitefen.R
import kotlin.math.roundToInt

class CropImageView:AppCompatImageView {
    // Fields *****************************************************************
    // The Paint used to draw the rectangle around the crop area.
    private var borderPaint:Paint?=null
    // The Paint used to draw the guidelines within the crop area.
    private var guidePaint:Paint?=null
    // The Paint used to draw the corners of the Border
    private var cornerPaint:Paint?=null

    /**
     * Corner sizes in pixels, set from dp values in initPaints; drawCorners uses the offset and
     * thickness to inset the corner circles from the border.
     */
    private var cornerOffset = 0f
    private var cornerLength:Float = 0f
    private var cornerThickness:Float = 0f

    private var ratioEnabled = true

    /**
     * Crop window height divided by width. 0 means free cropping; any other value makes onDraw
     * resize the window to that ratio on every draw.
     */
    private var aspectRatio:Float = 0f


    // The bounding box around the Bitmap that we are cropping.
    // 裁剪窗口由画面的宽高控制
    private var cropWindowRect:RectF = RectF(0f,0f,0f,0f)


    /**
     * Height divided by width of the current drawable, filled by setRatio index 0. It stays 0
     * until then and keeps its last value if the drawable is missing or has no size.
     */
    private var originRatio:Float = 0f

    // The radius of the touch zone (in pixels) around a given Edge.
    private var touchTolerance = 0f
    // The Edge that is currently near the touch event.
    private var activeEdgeSelector:CropWindowEdgeSelector? = null
    // Holds the x and y offset between the exact touch location and the exact handle location that is activated.
    // There will be an offset when the touch region is only near a handle.  This allows us to account for
    // the offset when we move the handle.
    private val touchOffset = PointF()

    /**
     * Gets the crop window size in view pixels each time the border is drawn, so it fires on every
     * frame and not only when the size changes.
     */
    private var whListener:SizeChangeListener?=null

    /**
     * Both constructors build the paints and pixel sizes, so the !! on the paints in the draw
     * methods never meets null.
     */
    constructor(context: Context):super(context){
        initPaints(context)
    }

    constructor(context: Context,attributeSet:AttributeSet?):super(context,attributeSet){
        initPaints(context)
    }

    /**
     * Rounds to the nearest pixel, e.g. 2 dp at density 2.75 gives 5.5 + 0.5 = 6.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        val scale: Float = context.getResources().getDisplayMetrics().density
        return (dp * scale + 0.5f).toInt()
    }

    private fun drawBorder(canvas: Canvas) {
        val left=Edge.LEFT.getCoordinate()
        val top=Edge.TOP.getCoordinate()
        val right=Edge.RIGHT.getCoordinate()
        val bottom=Edge.BOTTOM.getCoordinate()
        AdLogger.log("cropimageview===drawBorder=left=$left===top=$top===right=$right===bottom=$bottom")

        canvas.drawRect(Edge.LEFT.getCoordinate(), Edge.TOP.getCoordinate(), Edge.RIGHT.getCoordinate(), Edge.BOTTOM.getCoordinate(), this.borderPaint!!)
        // Sizes are truncated to whole pixels before being reported.
        whListener?.onSizeChanged(Edge.width().toInt(),Edge.height().toInt())
    }

    private fun drawCorners(canvas: Canvas) {
        val left=Edge.LEFT
        val top=Edge.TOP
        val right=Edge.RIGHT
        val bottom=Edge.BOTTOM

        // With density 2.0, offset is 10 and thickness 6, so the left circles sit 2 px right of
        // the left edge and the top circles sit 3.5 px below the top edge.
        val xLeft=left.getCoordinate()+(this.cornerOffset - this.cornerThickness) / 2
        val ypTop=top.getCoordinate()+(this.cornerOffset - (this.cornerThickness / 2.0f)) / 2
        // Top left
        canvas.drawCircle(xLeft,ypTop,8f, this.cornerPaint!!)
        //Top right
        canvas.drawCircle(right.getCoordinate()-(this.cornerOffset - this.cornerThickness) / 2 / 2,ypTop,8f, this.cornerPaint!!)
        // Bottom left
        canvas.drawCircle(xLeft,bottom.getCoordinate()-(this.cornerOffset - (this.cornerThickness / 2.0f)) / 2,8f, this.cornerPaint!!)
        // Bottom right
        canvas.drawCircle(right.getCoordinate()-(this.cornerOffset - this.cornerThickness) / 2 / 2,bottom.getCoordinate()-(this.cornerOffset - (this.cornerThickness / 2.0f)) / 2,8f, this.cornerPaint!!)
    }

    private fun drawGuidelines(canvas: Canvas) {

        val left=Edge.LEFT.getCoordinate()
        val top=Edge.TOP.getCoordinate()
        val right=Edge.RIGHT.getCoordinate()
        val bottom=Edge.BOTTOM.getCoordinate()

        // Draw vertical guidelines.
        val oneThirdCropWidth = Edge.width() / 3

        // The window is split into thirds, e.g. from left 0 to right 300 the vertical lines fall
        // at x 100 and x 200.
        val x1 = left + oneThirdCropWidth
        canvas.drawLine(x1 , top, x1, bottom, this.guidePaint!!)
        val x2 = right - oneThirdCropWidth
        canvas.drawLine(x2, top, x2, bottom, this.guidePaint!!)

        // Draw horizontal guidelines.
        val oneThirdCropHeight = Edge.height() / 3
        val y1 = top + oneThirdCropHeight
        canvas.drawLine(left, y1, right, y1, this.guidePaint!!)
        val y2 = bottom - oneThirdCropHeight
        canvas.drawLine(left, y2, right, y2, this.guidePaint!!)
    }

    private fun initPaints(context: Context) {
        this.borderPaint = Paint()
        this.borderPaint!!.style = Paint.Style.STROKE
        this.borderPaint!!.strokeWidth = dpToPx(context, 2.0f).toFloat()
        this.borderPaint!!.color = ContextCompat.getColor(context, R.color.bg_button_yellow)

        this.guidePaint = Paint()
        this.guidePaint!!.style = Paint.Style.STROKE
        this.guidePaint!!.strokeWidth = dpToPx(context, 1.0f).toFloat()
        this.guidePaint!!.color = ContextCompat.getColor(context, R.color.white)

        this.cornerPaint = Paint()
        this.cornerPaint!!.style = Paint.Style.STROKE
        this.cornerPaint!!.strokeWidth = dpToPx(context, 5.0f).toFloat()
        this.cornerPaint!!.color = ContextCompat.getColor(context, R.color.bg_button_yellow)

        // Radius of the touch zone handed to CropTouchHelper; 24 dp at density 3.0 gives 72 px.
        this.touchTolerance = dpToPx(context, 24.0f).toFloat()
        this.cornerThickness = dpToPx(context, 3.0f).toFloat()
        this.cornerOffset = dpToPx(context, 5.0f).toFloat()
        this.cornerLength = dpToPx(context, 20.0f).toFloat()
    }

    private fun getBitmapRect():RectF{
        // With no drawable, a fixed 10 x 10 rectangle at the origin is returned so the edges still
        // get valid values.
        val drawable = drawable ?: return RectF(0f, 0f, 10f, 10f)
        val matrix = FloatArray(9)
        this.imageMatrix.getValues(matrix)
        val scaleX = matrix[Matrix.MSCALE_X]
        val scaleY = matrix[Matrix.MSCALE_Y]
        val transX = matrix[Matrix.MTRANS_X]
        val transY = matrix[Matrix.MTRANS_Y]
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight
        // Only the scale and translation entries are read. For example, a 1000 x 800 image at
        // scale 0.5 with transY 100 in a 500 x 600 view yields the rectangle 0, 100, 500, 500.
        val scaleWidth = (intrinsicWidth * scaleX).roundToInt()
        val scaleHeight = (intrinsicHeight * scaleY).roundToInt()
        // The result is clamped to the view, so an image that overflows the view gives a rectangle
        // no bigger than the view.
        val left = Math.max(transX, 0.0f)
        val top = Math.max(transY, 0.0f)
        val right = Math.min((left + scaleWidth).toFloat(), this.getWidth().toFloat())
        val bottom = Math.min((top + scaleHeight), this.getHeight().toFloat())
        return RectF(left, top, right, bottom)
    }

    private fun initEdges(bitmapRect: RectF) {
        //这边写死比例
        val horizontalPadding = 0.01f * bitmapRect.width()
        // The window is inset by 1% of the image area on each side, e.g. a 500 x 400 area gives 5
        // px left and right and 4 px top and bottom.
        val verticalPadding = 0.01f * bitmapRect.height()
        Edge.LEFT.initCoordinate(bitmapRect.left + horizontalPadding)
        Edge.TOP.initCoordinate(bitmapRect.top + verticalPadding)
        Edge.RIGHT.initCoordinate(bitmapRect.right - horizontalPadding)
        Edge.BOTTOM.initCoordinate(bitmapRect.bottom - verticalPadding)
    }

    private fun onTouchDown(x:Float,y:Float){
        val left=Edge.LEFT.getCoordinate()
        val top=Edge.TOP.getCoordinate()
        val right=Edge.RIGHT.getCoordinate()
        val bottom=Edge.BOTTOM.getCoordinate()

        // If the touch event is near an edge, then select the edge
        this.activeEdgeSelector=CropTouchHelper.getTouchedEdgeSelector(x, y, left, top, right, bottom, touchTolerance)
        // A null selector means the touch was not near the window, and later moves do nothing
        // until the next down.
        if(this.activeEdgeSelector!=null){
            // The offset is stored so onTouchMove can add it to each later finger position.
            CropTouchHelper.computeTouchOffset(this.activeEdgeSelector!!,x,y,left,top,right,bottom,this.touchOffset)
            invalidate()
        }
    }
    private fun onTouchMove(x:Float,y:Float){
        // If a drag wasn't initiated, then there is nothing to do
        this.activeEdgeSelector?:run{
            return
        }
        // Adding the stored offset keeps the gap between finger and handle that existed at touch
        // down, so the handle does not jump under the finger.
        val difX:Float=x+this.touchOffset.x
        val difY:Float=y+this.touchOffset.y

        // The selector gets the adjusted position together with cropWindowRect, the image bounds
        // from the last layout.
        this.activeEdgeSelector!!.updateCropWindow(difX,difY,cropWindowRect)

        invalidate()
    }
    private fun onTouchUp(){
        // Nullify the active Edge selector
        if(this.activeEdgeSelector!=null){
            // Clearing the selector ends the drag, so moves arriving after up or cancel are
            // ignored.
            this.activeEdgeSelector=null
            invalidate()
        }

    }

    /**
     * Returns null when there is no drawable or when the drawable is not a BitmapDrawable.
     */
    fun getCroppedImage():Bitmap?{
        val drawable=drawable
        if(drawable!=null){
            if(drawable is BitmapDrawable){
                val matrix = FloatArray(9)
                this.imageMatrix.getValues(matrix)
                val scaleX = matrix[Matrix.MSCALE_X]
                val scaleY = matrix[Matrix.MSCALE_Y]
                val transX = matrix[Matrix.MTRANS_X]
                val transY = matrix[Matrix.MTRANS_Y]
                // A positive translation means the image is inset inside the view, so it is
                // subtracted to turn view coordinates into image coordinates. A negative
                // translation is treated as 0.
                val transcropX = if (transX > 0) (-transX) else 0f
                val transcropY = if (transY > 0) (-transY) else 0f

                val originBitmap = drawable.bitmap
                // Dividing by the scale turns view pixels into bitmap pixels, e.g. scale 0.5,
                // transX 20 and left edge 70 give (−20 + 70) / 0.5 = 100.
                val cropX =(transcropX+Edge.LEFT.getCoordinate()) / scaleX
                val cropY =(transcropY+Edge.TOP.getCoordinate()) / scaleY
                var cropWidth =Edge.width() / scaleX
                var cropHeight =Edge.height() / scaleY
                // The size is capped so the region ends inside the bitmap, because
                // Bitmap.createBitmap throws IllegalArgumentException for a region that runs past
                // it.
                cropWidth=Math.min(cropWidth, originBitmap.width-cropX)
                cropHeight=Math.min(cropHeight, originBitmap.height-cropY)

                AdLogger.log("originWidth===${originBitmap.width}===========originHeight==${originBitmap.height}  ======cropX ==${cropX} ===cropY==${cropY} ===cropWidth==${cropWidth}====cropHeight==${cropHeight}===${originBitmap.density} ")

                // toInt truncates toward zero, so the cut can start and end up to one pixel short
                // of the computed values.
                val ret=Bitmap.createBitmap(originBitmap,cropX.toInt(), cropY.toInt(), cropWidth.toInt(), cropHeight.toInt())
                AdLogger.log("================ret==${ret.density}")
                return ret
            }
        }
        return null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        AdLogger.log("cropImageView ===enter onDraw() ===")
        AdLogger.log("cropImageView ===width${this.width}===height${this.height}")
        // With a ratio set, left, top and width are kept, and bottom (plus right when the image is
        // too short) is recomputed. Each redraw therefore reapplies the ratio after any drag.
        if (aspectRatio==0f){
            AdLogger.log("cropimageview===自由比例===")
        }else{
            // Width of the crop window, and its height derived from the ratio
            var tempLeftCoordinate=Edge.RIGHT.getCoordinate() - Edge.LEFT.getCoordinate()
            // Height follows from width, e.g. width 600 at ratio 0.75 gives height 450. If the
            // image has only 400 below the top edge, height becomes 400 and width becomes 400 / 0.75 ≈ 533.
            var tempRightCoordinate = Edge.RIGHT.getCoordinate() - Edge.LEFT.getCoordinate()
            tempRightCoordinate = tempRightCoordinate * this.aspectRatio
            if (tempRightCoordinate > getBitmapRect().bottom - Edge.TOP.getCoordinate()) {
                tempRightCoordinate = getBitmapRect().bottom - Edge.TOP.getCoordinate()
                tempLeftCoordinate = tempRightCoordinate / this.aspectRatio
            }
            Edge.BOTTOM.setCoordinate(Edge.TOP.getCoordinate() + tempRightCoordinate)
            Edge.RIGHT.setCoordinate(Edge.LEFT.getCoordinate() + tempLeftCoordinate)
        }
        AdLogger.log("cropimageview===originratio===${originRatio}")
        // Guidelines are drawn first so the border paints over their ends, and the corners are
        // drawn on top of both.
        drawGuidelines(canvas)
        drawBorder(canvas)
        drawCorners(canvas)


    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Every layout pass resets the window to the image's on-screen bounds and throws away any
        // adjustment the user made.
        cropWindowRect=getBitmapRect()
        initEdges(cropWindowRect)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var handled=false
        // A disabled view returns false, so the touch stays unconsumed and can go elsewhere.
        if(!isEnabled){
            return handled
        }
        // Other actions, such as a second finger going down, match no branch and return false.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                onTouchDown(event.x,event.y)
                handled=true
            }
            MotionEvent.ACTION_UP  -> {
                // Gives interception back to the parent once the drag ends.
                this.parent.requestDisallowInterceptTouchEvent(false)
                onTouchUp()
                handled = true
            }
            MotionEvent.ACTION_MOVE  -> {
                onTouchMove(event.x,event.y)
                // Stops parents such as scrolling containers from taking over the gesture while
                // the window is being dragged.
                this.parent.requestDisallowInterceptTouchEvent(true)
                handled = true
            }
            MotionEvent.ACTION_CANCEL  -> {
                this.parent.requestDisallowInterceptTouchEvent(false)
                onTouchUp()
                handled = true
            }
        }
        return handled
    }

    /**
     * Index 0 uses the image's own ratio, 1 is free, and 2 to 5 are fixed height-per-width values.
     */
    fun setRatio(selectorIndex:Int){
        when(selectorIndex){
            0->{
                val d=drawable
                if(d!=null&&d.intrinsicWidth>0&&d.intrinsicHeight>0){
                    this.originRatio=d.intrinsicHeight.toFloat()/d.intrinsicWidth
                }
                // If originRatio is still 0 here, index 0 acts like free cropping.
                this.aspectRatio=this.originRatio
            }
            1->{
                this.aspectRatio=0f
            }
            2->{
                this.aspectRatio=1f
            }
            3->{
                // e.g. a 400 px wide window gets 300 px of height; 0.67 would give 268 and 0.56
                // would give 224.
                this.aspectRatio=0.75f
            }
            4->{
                this.aspectRatio=0.67f
            }
            5->{
                this.aspectRatio=0.56f
            }
        }
        // An index outside 0 to 5 leaves the ratio unchanged but still triggers a redraw.
        invalidate()
    }

    /**
     * Replaces any earlier listener, so only one is kept.
     */
    fun setWhCallback(listener:SizeChangeListener){
        whListener=listener
    }
}
