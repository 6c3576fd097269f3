/*
 * Robolectric tests for the app's small helpers. They cover Glide option presets and a center-crop
 * transform, a subscriber base class with manual requests, the clipboard, deflate and inflate in
 * memory and over streams, Cursor getters by column name, a left-pad format function, a long
 * buffer and a callable wrapper. Each test builds its own inputs, so the tests do not depend on
 * one another. The only global state touched is RxJavaPlugins' error handler, which is reset right
 * after use.
 */
package welderex.hub

import android.content.ClipboardManager
import android.content.Context
import android.database.MatrixCursor
import android.graphics.Bitmap
import com.bumptech.glide.Priority
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.welderex.framework.base.AppBaseApplication
import io.reactivex.Flowable
import io.reactivex.exceptions.ProtocolViolationException
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.concurrent.Callable
import kotlin.random.Random

/**
 * Robolectric provides Bitmap, MatrixCursor, the clipboard service and the application instance on
 * the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @Test
    fun glideOptionsAndCenterCrop() {
        val preset = ImageOptions.centerCropOptions()
        // centerCropOptions returns one shared instance, so the checks below confirm that override
        // and priority give a new object and leave the preset's override width at -1.
        assertSame(preset, ImageOptions.centerCropOptions())
        val sized: ImageOptions = preset.override(30, 20).priority(Priority.HIGH)
        assertNotSame(preset, sized) // a shared preset is copied, never changed
        assertEquals(-1, preset.overrideWidth)
        assertEquals(listOf(30, 20, Priority.HIGH), listOf(sized.overrideWidth, sized.overrideHeight, sized.priority))
        assertEquals(R.drawable.ic_close, ImageOptions.placeholderResOf(R.drawable.ic_close).placeholderId)

        val crop = CenterCropTransform()
        assertSame(crop, ImageOptions.transformOf(crop).transformations[Bitmap::class.java])
        val source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        // A 200x100 source is cropped to exactly the requested 50x40. BitmapPoolAdapter is Glide's
        // pool that keeps nothing, so the transform must create its output bitmap.
        val out = crop.transform(AppBaseApplication.instance(), BitmapResource(source, BitmapPoolAdapter()), 50, 40).get()
        assertEquals(listOf(50, 40), listOf(out.width, out.height))
        // the same cache key as Glide's own center crop
        fun key(k: Key) = MessageDigest.getInstance("SHA-256").also { k.updateDiskCacheKey(it) }.digest()
        assertArrayEquals(key(CenterCrop()), key(crop))
        assertEquals(CenterCrop().hashCode(), crop.hashCode())
    }

    /**
     * With requestAll false, onStart skips the base call, so no items flow until more() requests
     * them; the first case shows the base onStart requests everything.
     */
    class Numbers(private val requestAll: Boolean) : BaseSubscriber<Int>() {
        val got = mutableListOf<Int>()
        var completed = false
        override fun onStart() { if (requestAll) super.onStart() }
        override fun onNext(t: Int) { got += t }
        /**
         * Rethrowing makes any stream error fail the test.
         */
        override fun onError(t: Throwable) = throw t
        override fun onComplete() { completed = true }
        fun more(n: Long) = requestMore(n)
        fun cancel() = cancelSubscription()
    }

    @Test
    fun subscriber() {
        val all = Numbers(true)
        Flowable.range(1, 5).subscribe(all)
        assertEquals(listOf(1, 2, 3, 4, 5), all.got)
        assertTrue(all.completed)

        val some = Numbers(false)
        some.more(1) // dropped before subscription
        Flowable.range(1, 5).subscribe(some)
        assertEquals(emptyList<Int>(), some.got)
        some.more(2)
        // Requesting 2 delivers exactly 1 and 2 of the 5 items; the rest stay pending.
        assertEquals(listOf(1, 2), some.got)
        val errors = mutableListOf<Throwable>()
        // A second subscribe on the same subscriber must cancel the new upstream and report one
        // ProtocolViolationException to this handler.
        RxJavaPlugins.setErrorHandler { errors += it }
        var secondCancelled = false
        Flowable.just(9).doOnCancel { secondCancelled = true }.subscribe(some)
        RxJavaPlugins.reset()
        assertTrue(secondCancelled)
        assertTrue(errors.single() is ProtocolViolationException)
        some.cancel()
        // After cancel, a further request delivers nothing, so got is still 1, 2.
        some.more(5)
        assertEquals(listOf(1, 2), some.got)
    }

    @Test
    fun smallHelpers() {
        assertTrue(ClipboardHelper.copyToClipboard("abc"))
        val clipboard = AppBaseApplication.instance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("abc", clipboard.primaryClip!!.getItemAt(0).text)

        // The fixed seed gives the same 20000 bytes on every run.
        val data = Random(1).nextBytes(20000)
        val packed = CompressionUtils.deflate(data)
        assertArrayEquals(data, CompressionUtils.inflate(packed))
        val stream = ByteArrayOutputStream()
        CompressionUtils.deflateTo(data, stream)
        assertArrayEquals(data, CompressionUtils.inflateStream(ByteArrayInputStream(stream.toByteArray())))
        // A stream cut in half and three bytes that are not deflate data both give an empty array
        // rather than an exception.
        val half = packed.copyOf(packed.size / 2)
        assertEquals(listOf(0, 0), listOf(CompressionUtils.inflate(half).size, CompressionUtils.inflateStream(ByteArrayInputStream(half)).size))
        assertEquals(0, CompressionUtils.inflate(byteArrayOf(1, 2, 3)).size)

        // One row holds a blob, a double, an int and a string; the double is also read as a float,
        // and the int as a long and a short.
        val cursor = MatrixCursor(arrayOf("b", "d", "n", "s"))
        cursor.addRow(arrayOf(byteArrayOf(7), 1.5, 3, "t"))
        cursor.moveToFirst()
        assertArrayEquals(byteArrayOf(7), cursor.safeGetBlob("b"))
        assertEquals(listOf(1.5, 1.5f, 3, 3L, 3.toShort(), "t"), listOf(cursor.safeGetDouble("d"), cursor.safeGetFloat("d"),
            cursor.safeGetInt("n"), cursor.safeGetLong("n"), cursor.safeGetShort("n"), cursor.safeGetString("s")))
        // An unknown, empty or null column name gives null from every getter.
        for (name in listOf("x", "", null)) {
            assertEquals(List(7) { null }, listOf(cursor.safeGetBlob(name), cursor.safeGetDouble(name),
                cursor.safeGetFloat(name), cursor.safeGetInt(name), cursor.safeGetLong(name), cursor.safeGetShort(name), cursor.safeGetString(name)))
        }
        // The limit is inclusive: exactly BLOB_MAX_LENGTH counts as large, one byte less does not.
        assertTrue(ByteArray(BLOB_MAX_LENGTH).isLargeBlob())
        assertFalse(ByteArray(BLOB_MAX_LENGTH - 1).isLargeBlob())

        val lpad: FormatFunction = LeftPadFunction()
        assertEquals("lpad", lpad.name)
        // The first argument is the pad text and the second the pad count. "7" with ("0","3")
        // gains three zeros, giving "0007". An unparsable count gives one zero. A count of 0 adds
        // none. Null arguments prepend one space. Empty and null input pass through unchanged.
        assertEquals(listOf("0007", "07", "7", " 7", "", null), listOf(lpad.apply("7", arrayOf("0", "3")), lpad.apply("7", arrayOf("0", "x")),
            lpad.apply("7", arrayOf("0", "0")), lpad.apply("7", null), lpad.apply("", arrayOf("0")), lpad.apply(null, arrayOf("0"))))

        // Four values, two of them spread from an array, come back in order from a buffer
        // constructed with 3.
        val buffer = LongArrayBuffer(3)
        buffer.append(1)
        buffer.addSpread(longArrayOf(2, 3))
        buffer.append(4)
        assertArrayEquals(longArrayOf(1, 2, 3, 4), buffer.toArray())

        val callable: Callable<Int> = ResultCallable { 42 }
        assertEquals(42, callable.call())
    }
}
