/*
 * Draws a row of dots centred in the view, one for each page of the pager's adapter; the current
 * page's dot is filled and the rest are outlined. setViewPager moves the page listener to the new
 * pager, and each page selection triggers a redraw.
 */
package com.welderex.viewpagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * One dot per page of the pager it follows; the dot of the current page is filled.
 */
class CirclePageIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var viewPager: ViewPager? = null
    /**
     * This is 4 dp in pixels. Dot centres sit four radii, or 16 dp, apart.
     */
    private val radius = 4 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }

    private val listener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            invalidate()
        }
    }

    fun setViewPager(pager: ViewPager?) {
        // The listener is removed from the old pager first, so that pager no longer redraws this
        // view after it is replaced.
        viewPager?.removeOnPageChangeListener(listener)
        viewPager = pager
        pager?.addOnPageChangeListener(listener)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pager = viewPager ?: return
        val count = pager.adapter?.count ?: 0
        val gap = radius * 4
        // Centres the row. With 3 pages on a 300 px wide view at density 3, the radius is 12 and
        // the gap 48, so the first dot is at (300 - 96) / 2 = 102 and the next ones at 150 and
        // 198.
        var cx = (width - gap * (count - 1)) / 2f
        for (page in 0 until count) {
            paint.style = if (page == pager.currentItem) Paint.Style.FILL else Paint.Style.STROKE
            canvas.drawCircle(cx, height / 2f, radius, paint)
            cx += gap
        }
    }
}
