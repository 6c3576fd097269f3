/*
 * Robolectric tests exercise the shared UI extension functions on a UserComplaintActivity, run at
 * xhdpi so one dp is two pixels. They cover throttled clicks, the visibility helpers, finding and
 * inflating view bindings, the expand and collapse animations, and the span builders on
 * SpannableStringBuilder. Each test builds its own views on the lazily created activity. It idles
 * the main looper wherever layout or animation must move on before an assertion.
 */
package com.welderex.framework.repo.extension

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.telleto.android.digitize.activity.MainActivity
import com.welderex.policy.ui.ContactCustomerServiceDialog
import com.welderex.policy.ui.UserComplaintActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.MILLISECONDS
import welderex.hub.AlignedImageSpan
import welderex.hub.BaseListAdapter
import welderex.hub.GradientSpan
import welderex.hub.R
import welderex.hub.DialogContactCustomerServiceBinding as B

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class AppUiExtensionTest {
    /**
     * Created and set up only on first use in a test.
     */
    private val activity by lazy { Robolectric.buildActivity(UserComplaintActivity::class.java).setup().get() }

    @Test
    fun throttledClicksAndVisibility() {
        val view = View(activity)
        var clicks = 0
        // With a 50 ms window the second immediate click is dropped, and a click after 60 ms goes
        // through.
        view.setThrottledClick(50) { clicks++ }
        view.performClick(); view.performClick()
        assertEquals(1, clicks)
        Thread.sleep(60); view.performClick()
        assertEquals(2, clicks)

        // Minimal adapter whose rows are TextViews bound to their string.
        val adapter = object : BaseListAdapter<String, RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, type: Int) = object : RecyclerView.ViewHolder(TextView(activity)) {}
            override fun onBindItem(holder: RecyclerView.ViewHolder, item: String) { (holder.itemView as TextView).text = item }
        }
        adapter.setItems(listOf("a", "b"))
        val items = mutableListOf<String>()
        // Clicking row 1 and then row 0 at once reports only "1b", so the second item click falls
        // inside the throttle window.
        adapter.setThrottledItemClick({ _, position, item -> items += "$position$item" })
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        ShadowLooper.idleMainLooper()
        list.getChildAt(1).performClick(); list.getChildAt(0).performClick()
        assertEquals(listOf("1b"), items)

        // one timestamp for every caller; an action that throws does not hold the next call back
        assertThrows(IllegalStateException::class.java) { throttle({ error("x") }) }
        assertTrue(throttle({ clicks = 0 }))
        assertFalse(throttle({ clicks = 9 }))
        assertEquals(0, clicks)

        // invisible() sets INVISIBLE, which isVisible() counts as not visible; setVisible(false)
        // and hide() both use GONE.
        view.invisible(); assertEquals(View.INVISIBLE, view.visibility); assertFalse(view.isVisible())
        view.show(); assertTrue(view.isVisible())
        view.setVisible(false); assertEquals(View.GONE, view.visibility)
        view.setVisible(true); assertTrue(view.isVisible())
        view.hide(); assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun viewBindings() {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The activity's binding root is the first child of the content frame.
        assertSame(activity.getBinding().root, content.getChildAt(0))
        val main = Robolectric.buildActivity(MainActivity::class.java).get()
        // For an activity that was built but not set up, getViewBinding gives null.
        assertNull(main.getViewBinding<B>(main.layoutInflater))
        val dialog = ContactCustomerServiceDialog.newInstance()
        dialog.show(activity.supportFragmentManager, null)
        ShadowLooper.idleMainLooper()
        // Once shown and idled, the dialog fragment's binding root is its fragment view.
        assertSame(dialog.getBinding().root, dialog.requireView())

        // inflate() returns a Lazy not yet created; reading value yields a binding whose root is
        // the content's first child.
        val lazyBinding = activity.inflate<B>()
        assertFalse(lazyBinding.isInitialized())
        assertSame(lazyBinding.value.root, content.getChildAt(0))
        val plain = Dialog(activity)
        // For a plain Dialog, the delegate's views are the ones findViewById finds on that dialog.
        val dialogBinding by plain.inflate<B>()
        assertSame(dialogBinding.btnClose, plain.findViewById(R.id.btn_close))

        val box = FrameLayout(activity)
        // Both delegates end with their root inside box, whether or not false is passed.
        val attached by inflateView<B>(box)
        val added by inflateView<B>(box, false)
        val inflater = activity.layoutInflater
        for (root in listOf(attached.root, added.root, inflateBindingWithParent<B>(inflater, box, true).root,
                inflateFromContext<B>(activity, box).root)) assertSame(box, root.parent)
        for (root in listOf(inflateBinding<B>(inflater).root, inflateBindingWithParent<B>(inflater, box, false).root,
                inflateFromContext<B>(activity, null).root)) assertNull(root.parent)
        // Four roots were given box as their parent; the three inflated without a parent add
        // nothing to it.
        assertEquals(4, box.childCount)
    }

    @Test
    fun expandAndCollapse() {
        val box = FrameLayout(activity)
        val view = View(activity)
        box.addView(view, 10, 10)
        activity.setContentView(box)
        ShadowLooper.idleMainLooper()
        view.hide()
        view.expand()
        assertTrue(view.isVisible())
        assertEquals(1, view.layoutParams.width)
        assertEquals(box.width.toLong(), view.animation.duration) // twice the width in dp at density 2
        // Idles past the duration so the animation ends and the width becomes MATCH_PARENT.
        ShadowLooper.idleMainLooper(box.width.toLong() + 50, MILLISECONDS)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.layoutParams.width)

        view.collapse()
        // Collapse takes half the expand time and leaves the view GONE.
        assertEquals(box.width / 2L, view.animation.duration)
        ShadowLooper.idleMainLooper(box.width.toLong(), MILLISECONDS)
        assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun spans() {
        var clicked: View? = null
        // Each call appends one character through its lambda and spans just that character, so the
        // spans sit at indices 1 to 5 after the leading x.
        val text = SpannableStringBuilder("x")
            .appendDrawable(activity, R.drawable.ic_close, { it.append("d") })
            .appendBitmap(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), { it.append("b") }, ImageSpan.ALIGN_BOTTOM)
            .appendClickable({ clicked = it }) { append("c") }
            .appendGradient(activity, 0xffff0000.toInt(), 0xff0000ff.toInt(), 4f) { it.append("g") }
            .appendSp(activity, 10f) { it.append("s") }
        assertEquals("xdbcgs", text.toString())
        // Finds the one span of the type at the index and checks that it covers only that
        // character.
        fun <T> span(at: Int, type: Class<T>) = text.getSpans(at, at + 1, type).single()
            .also { assertEquals(at, text.getSpanStart(it)); assertEquals(at + 1, text.getSpanEnd(it)) }
        val image = span(1, AlignedImageSpan::class.java)
        // The drawable span defaults to baseline alignment, while the bitmap span keeps the bottom
        // alignment passed in.
        assertEquals(ImageSpan.ALIGN_BASELINE, image.verticalAlignment)
        assertNotNull(image.drawable)
        assertEquals(ImageSpan.ALIGN_BOTTOM, span(2, AlignedImageSpan::class.java).verticalAlignment)
        // Clicking the span hands the clicked view to the lambda.
        span(3, ClickableSpan::class.java).onClick(activity.getBinding().root)
        assertSame(activity.getBinding().root, clicked)
        val paint = Paint()
        // 4 dp of radius on each side are 16 px at density 2
        assertEquals((paint.measureText("g") + 16).toInt(), span(4, GradientSpan::class.java).getSize(paint, text, 4, 5, null))
        // 10 sp becomes 20 px at xhdpi.
        assertEquals(20, span(5, AbsoluteSizeSpan::class.java).size)
    }
}
