/*
 * Draws a full ring in the background color and, over it, an arc covering progress out of max of
 * 360 degrees, starting at the starting angle. XML attributes set the initial values, and the
 * setters for max, angle, progress and colors invalidate the view to redraw it. onMeasure picks a
 * square side and insets the ring bounds by the stroke thickness plus padding. If the ring would
 * not fit, it reuses the previous size and thickness.
 */
package com.meituan.overseamerchant.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.support.annotation.ColorRes
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.View
import com.meituan.overseamerchant.StyleableIds

class OsmCircularProgress constructor(context: Context, attrs: AttributeSet?)
            : View(context, attrs) {
    /**
     * Converted to whole pixels by truncation; at density 3 this gives padding 6, a default stroke
     * of 15 and a default size of 30.
     */
    private val padding = dpToPx(context, 2f)
    private val defaultStrokeThickness = dpToPx(context, 5f)
    private val defaultSize = dpToPx(context, 10f)

    /**
     * 进度最大值，进度圆环按progress在max的占比绘制
     */
    var mMax = 100
        set(value) {
            field = value
            invalidate()
        }

    /**
     * 进度条圆弧开始角度，单位为度
     */
    var mStartingAngle = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * 当前进度值
     */
    var mProgress = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * 圆环线宽
     */
    var mProgressStrokeThickness = 10f

    /**
     * 进度条颜色
     */
    var mProgressColor = Color.BLACK
        set(value) {
            field = value
            // The background follows the progress color only while it is still WHITE; with the
            // BLACK default this branch does not run.
            if(mBackgroundColor == Color.WHITE) {
                mBackgroundColor = value
            }
            progressPaint.color = value
            invalidate()
        }

    /**
     * 背景颜色，默认为黑色
     */
    var mBackgroundColor = Color.BLACK
        set(value) {
            field = value
            backgroundPaint.color = value
            invalidate()
        }

    private val bounds = RectF()

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init{
        // Without attributes the property defaults stand, and only the paints below are
        // configured.
        attrs?.let {
            val a = context.theme.obtainStyledAttributes(
                    attrs, StyleableIds.CircularProgressView, 0, 0)
            try {
                mMax = a.getInt(1, 100)
                mStartingAngle = a.getInt(5, 0)
                mProgress = a.getFloat(2, 0f)
                mProgressStrokeThickness = a.getDimension(4, defaultStrokeThickness.toFloat())
                mProgressColor = a.getInt(3, Color.BLACK)
                mBackgroundColor = a.getInt(0, Color.BLACK)
            } finally {
                // Recycled in finally, so the typed array is released even if a read throws.
                a.recycle()
            }
        }

        backgroundPaint.style = Paint.Style.STROKE
        backgroundPaint.color = mBackgroundColor
        progressPaint.style = Paint.Style.STROKE
        progressPaint.color = mProgressColor
        // Applies the thickness to both paints without requesting layout, because the view has not
        // been measured yet.
        applyStrokeThickness(mProgressStrokeThickness, false)
    }

    private var lastSize = 0
    /**
     * Initialized after init, so it starts from the thickness read from the attributes.
     */
    private var lastStrokeThickness = mProgressStrokeThickness

    private fun dpToPx(context: Context, dp: Float) = (dp * context.resources.displayMetrics.density).toInt()

    /**
     * 设置进度条圆环线宽
     * @param thickness pixels
     * @param layout whether needs layout immediately
     */
    private fun applyStrokeThickness(thickness: Float, layout: Boolean) {
        mProgressStrokeThickness = thickness
        backgroundPaint.strokeWidth = thickness
        progressPaint.strokeWidth = mProgressStrokeThickness
        if(layout) {
            requestLayout()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // For example, progress 25 of max 100 gives a 90 degree sweep.
        val angle = (360f * mProgress) / mMax
        val center = (width/2)
        // The ring is drawn first so that the arc paints over it.
        canvas!!.drawOval(bounds, backgroundPaint)
        canvas.drawArc(bounds, mStartingAngle.toFloat(), angle, false, progressPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The side is the smaller of the width size and the height size, or of the width and
        // defaultSize when the height is UNSPECIFIED; width 200 and height 300 give 200.
        val width = Math.min(MeasureSpec.getSize(widthMeasureSpec), if(MeasureSpec.getMode(heightMeasureSpec)
                == MeasureSpec.UNSPECIFIED)defaultSize else MeasureSpec.getSize(heightMeasureSpec))
        var finalSize = Math.max(width, 0)

        // With stroke 15 and padding 6 the inset is 21, so a 200 px side gives bounds from 21 to
        // 179.
        var halfSize = mProgressStrokeThickness + padding
        var size = finalSize - halfSize
        bounds.set(halfSize, halfSize, size, size)

        /*尺寸放不下线宽时沿用上次的尺寸和线宽*/
        if(bounds.width() <= mProgressStrokeThickness) {
            // lastSize starts at 0, so a first measure that is too small yields a zero-sized view.
            finalSize = lastSize
            size = finalSize - halfSize
            bounds.set(halfSize, halfSize, size, size)
            applyStrokeThickness(lastStrokeThickness, false)
        }
        lastSize = finalSize
        lastStrokeThickness = mProgressStrokeThickness

        // Always square; the value is the reused size when the fallback applied.
        setMeasuredDimension(lastSize, lastSize)
    }

    fun setColor(color: Int) {
        this.mProgressColor = color
        // Setting the progress color first may copy it into a WHITE background, but the background
        // is overwritten right after anyway.
        this.mBackgroundColor = color
    }

    /**
     * Context.getColor needs API 23, so callers on older devices must not call this.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun setProgressColorResource(@ColorRes colorId: Int) {
        mProgressColor = context.getColor(colorId)
    }
}
