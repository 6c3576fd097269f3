/*
 * Robolectric tests drive the app's custom widgets on a live MainActivity and check what they show
 * or draw. A view is attached through shown(), which adds it to the activity content and idles the
 * main looper so that layout has run. Drawing is checked by handing a Rec canvas to draw() and
 * comparing the list of operations it recorded. The tests cover the loading dialog, the circular
 * state view, the column tabs, the checkbox text view, and an image viewer activity fed by a local
 * HTTP server. The viewer test tears down Glide and stops the server whether or not its assertions
 * pass.
 */
package cn.telleto.android.digitize.view

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.animation.Transformation
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import cn.telleto.android.digitize.TestBackend
import cn.telleto.android.digitize.activity.MainActivity
import cn.telleto.android.digitize.wys_italy.R
import com.bumptech.glide.Glide
import com.sun.net.httpserver.HttpServer
import com.welderex.policy.ui.WebImageShowActivity
import com.welderex.viewpagerindicator.CirclePageIndicator
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Records what a view draws. */
class Rec : Canvas() {
    /**
     * One string per recorded call, in call order; draw calls that Rec does not override add
     * nothing, so tests see only arcs, circles, clips and text.
     */
    val ops = mutableListOf<String>()
    /**
     * A paint becomes its ARGB colour in lowercase hex and its style name, so 0x4000FF00 with FILL
     * reads "4000ff00 FILL".
     */
    private fun c(p: Paint) = Integer.toHexString(p.color) + " " + p.style
    /**
     * Only the top of the bounds is kept, with the start and sweep angles: enough to tell the
     * ring's inset and how much of the circle a pie covers.
     */
    override fun drawArc(r: RectF, from: Float, sweep: Float, center: Boolean, p: Paint) { ops += "arc ${r.top} $from $sweep ${c(p)}" }
    override fun drawCircle(x: Float, y: Float, r: Float, p: Paint) { ops += "circle $x $y $r ${c(p)}" }
    /**
     * Returning true lets the view keep drawing after the clip.
     */
    override fun clipRect(r: RectF): Boolean { ops += "clip ${r.top}"; return true }
    override fun drawText(t: String, x: Float, y: Float, p: Paint) { ops += "text $t ${c(p)}" }
}

/**
 * Claims every key and sums the codes it gets, so a test can see whether a dialog handed a key on
 * to its owner.
 */
class KeyActivity : AppCompatActivity() {
    var keys = 0
    override fun onKeyDown(code: Int, e: KeyEvent) = true.also { keys += code }
}

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    /**
     * Lazy, so the activity is created, started and resumed by setup() on first use in each test.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    /**
     * The defaults -1 and -2 are MATCH_PARENT and WRAP_CONTENT; idling the looper runs the posted
     * layout before the test reads sizes or draws.
     */
    private fun <T : View> shown(v: T, w: Int = -1, h: Int = -2) = v.also {
        activity.addContentView(v, LayoutParams(w, h))
        ShadowLooper.idleMainLooper()
    }

    private fun drawn(v: View) = Rec().also { v.draw(it) }.ops

    @Test
    fun loadingDialogShowsOnlyOverActiveActivity() {
        val d = BlackLoadingDialog(activity, 0, true, "载入中")
        var cancels = 0
        d.setOnCancelListener { cancels++ }
        // Dismissing a dialog that was never shown must not fire the cancel listener, as the count
        // of 0 below checks.
        d.dismissIfActive()
        d.showIfActive()
        ShadowLooper.idleMainLooper()
        val msg = d.findViewById<TextView>(R.id.tv_message)
        assertEquals(0, cancels)
        assertTrue(d.isShowing && msg.isShown && msg.text == "载入中")
        // Dismissing the shown dialog counts as a cancel and raises the count to 1.
        d.dismissIfActive()
        ShadowLooper.idleMainLooper()
        assertFalse(d.isShowing)
        assertEquals(1, cancels)

        // An empty message hides the message view as GONE instead of showing a blank line.
        val empty = BlackLoadingDialog(activity, 0, true, "").apply { showIfActive() }
        assertEquals(View.GONE, empty.findViewById<View>(R.id.tv_message).visibility)
        // After finish(), neither call has effect: the empty dialog stays shown and d is not shown
        // again.
        activity.finish()
        empty.dismissIfActive()
        d.showIfActive()
        assertTrue(empty.isShowing && !d.isShowing)

        val keys = Robolectric.buildActivity(KeyActivity::class.java).setup().get()
        // A dialog built with false and a null message passes the back key to its owning activity,
        // whose total then equals the back key code.
        BlackLoadingDialog(keys, 0, false, null).onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(0, KeyEvent.KEYCODE_BACK))
        assertEquals(KeyEvent.KEYCODE_BACK, keys.keys)
    }

    @Test
    fun circleDrawsRingWaterTextAndProgressOrWhole() {
        // State 30, text "30%", a 10 px stroke and an opaque blue water colour.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.state, "30").addAttribute(R.attr.innerText, "30%")
            .addAttribute(R.attr.strokeWidth, "10px").addAttribute(R.attr.innerWaterColor, "#FF0000FF").build()
        val v = shown(CircleStateView(activity, attrs), 100, 100)
        v.setProgress(25, 0x4000FF00)
        // Arcs are inset by half the 10 px stroke, 5; the clip top 70 equals 100 − 30 for state 30
        // in the 100 px view; the pie starts at −90 and sweeps 25% of 360, which is 90.
        assertEquals(listOf("arc 5.0 0.0 360.0 ff388e3c STROKE", "arc 5.0 0.0 360.0 ffe8f5e9 FILL", "clip 70.0",
            "arc 5.0 0.0 360.0 ff0000ff FILL", "text 30% ff1b5e20 FILL", "arc 5.0 -90.0 90.0 4000ff00 FILL"), drawn(v))
        // At state 100 the view draws one whole circle centred at 50,50 with radius 50, plus the
        // text; progress 0 adds no pie.
        v.setState(100).setWholeColor(R.color.accent).setText("满").refresh()
        v.setProgress(0, 0x4000FF00)
        assertEquals(listOf("circle 50.0 50.0 50.0 ff3a7bff FILL", "text 满 ff1b5e20 FILL"), drawn(v))
        // an opaque progress colour draws its pie too; a view given no text draws without it
        v.setProgress(50, 0xFF00FF00.toInt())
        // Progress 50 sweeps 180 degrees from −90.
        assertEquals("arc 5.0 -90.0 180.0 ff00ff00 FILL", drawn(v).last())
        // Without attributes the ring and the fill sit at inset 0, and no water, text or pie is
        // drawn.
        val plain = shown(CircleStateView(activity, Robolectric.buildAttributeSet().build()), 100, 100)
        assertEquals(listOf("arc 0.0 0.0 360.0 ff388e3c STROKE", "arc 0.0 0.0 360.0 ffe8f5e9 FILL"), drawn(plain))
    }

    @Test
    fun columnTabsMoveCursorAndScroll() {
        val v = shown(ColumnItemView(activity, Robolectric.buildAttributeSet().build()))
        val clicks = mutableListOf<String>()
        v.setOnItemClickListener { _, item, pos -> clicks += "${item.title}@$pos" }
        v.setItemWidth(100)
        // Tabs get ids from 1000 up in item order, so 1000 is T1 and 1002 is T3.
        v.setItems((1..5).map { PronTrainItem("T$it") })
        ShadowLooper.idleMainLooper()
        // Only the click on 1002 reaches the listener, as T3 at position 2; the click on the first
        // tab reports nothing.
        v.findViewById<View>(1000).performClick()
        v.findViewById<View>(1002).performClick()
        assertEquals(listOf("T3@2"), clicks)
        val t = Transformation()
        // Runs the cursor animation out to 300 ms; a translation of 200 puts it under index 2 at
        // 100 px per tab.
        v.cursor.animation.run { initialize(100, 2, 0, 0); getTransformation(0, t); getTransformation(300, t) }
        assertEquals(200f, FloatArray(9).also { t.matrix.getValues(it) }[Matrix.MTRANS_X])
        assertEquals(100, v.cursor.layoutParams.width)

        val scroll = v.findViewById<HorizontalScrollView>(R.id.horizontalScrollView)
        // Item 1 starts at 1 × 100 px, so the view scrolls to 100.
        v.scrollToItem(1, 0)
        assertEquals(100, scroll.scrollX)
        v.smoothScrollTo(50, 0)
        assertEquals(50, scroll.scrollX)
        // Hides the second tab; a move event on the scroll view makes it visible again with its
        // text unchanged.
        val tab = v.findViewById<TextView>(1001).apply { visibility = View.GONE }
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1f, 1f, 0))
        assertTrue(tab.text == "T2" && tab.visibility == View.VISIBLE)
    }

    @Test
    fun checkboxShowsLabelOfEachState() {
        val v = FontCheckboxTextView(activity)
        // The default size is 20 sp, converted to px with the scaled density.
        assertEquals(20 * activity.resources.displayMetrics.scaledDensity, v.textSize)
        // Text and checked flag are recorded after each step; an unknown state 9 falls back to the
        // unchecked label but leaves the checked flag true.
        val seen = listOf(
            {}, { v.setCheckedState(true) }, { v.setAgreeChecked(true) }, { v.setState(FontCheckboxTextView.STATE_DELETE) },
            { v.setAgreeChecked(false) }, { v.setState(9) }
        ).map { it(); "${v.text} ${v.isChecked}" }
        assertEquals(listOf("未选中 false", "已选中 true", "已同意 true", "删除 true", "未选中 false", "未选中 true"), seen)
    }

    @Test
    fun viewerShowsServedImagesFromGivenPage() {
        // Port 0 picks a free loopback port. Each PNG is w × (60 − w), so 0.png is 40×20 (wide)
        // and 1.png is 20×40 (tall).
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        for ((i, w) in listOf(40, 20).withIndex()) server.createContext("/$i.png") { ex ->
            val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(w, 60 - w, 1), "png", it) }.toByteArray()
            ex.sendResponseHeaders(200, png.size.toLong())
            ex.responseBody.use { it.write(png) }
        }
        server.start()
        val base = "http://${server.address.address.hostAddress}:${server.address.port}/"
        // Starts the viewer with both URLs and a start page, and setup() runs the full lifecycle.
        fun open(pos: Int) = Robolectric.buildActivity(WebImageShowActivity::class.java, Intent()
            .putStringArrayListExtra(WebImageShowActivity.EXTRA_IMAGES, arrayListOf(base + "0.png", base + "1.png"))
            .putExtra(WebImageShowActivity.EXTRA_POSITION, pos)).setup().get()
        try {
            // A negative start position falls back to page 0.
            assertEquals(0, open(-1).findViewById<ViewPager>(R.id.view_pager).currentItem)
            val a = open(1)
            val pager = a.findViewById<ViewPager>(R.id.view_pager)
            val pages = (0..1).map { pager.getChildAt(it) as ImageView }
            // Glide loads images asynchronously, so the test waits until both pages have
            // drawables.
            TestBackend.waitUntil { pages.all { it.drawable != null } }
            // page 0 shows the wide image, page 1 (on screen) the tall one
            assertEquals(listOf(false to true, true to false), pages.sortedBy { it.left }
                .map { (it.left == pager.scrollX) to (it.drawable.intrinsicWidth > it.drawable.intrinsicHeight) })
            val indicator = a.findViewById<CirclePageIndicator>(R.id.indicator)
            // Two marks are drawn; the mark of the current page is filled and the other is
            // stroked, and they swap when page 0 is selected.
            assertEquals(listOf("STROKE", "FILL"), drawn(indicator).map { it.substringAfterLast(' ') })
            pager.currentItem = 0
            assertEquals(listOf("FILL", "STROKE"), drawn(indicator).map { it.substringAfterLast(' ') })
        } finally {
            // Runs even when an assertion fails, so neither Glide's singleton nor the server
            // outlives the test.
            Glide.tearDown()
            server.stop(0)
        }
    }
}
