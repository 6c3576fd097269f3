package welderex.hub

import android.content.Context
import android.graphics.Bitmap
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes

/**
 * An image in text, aligned to the text by [alignment] (ImageSpan.ALIGN_BOTTOM, ALIGN_BASELINE or
 * ALIGN_CENTER).
 */
class AlignedImageSpan : ImageSpan {
    constructor(context: Context, @DrawableRes resId: Int, alignment: Int) : super(context, resId, alignment)

    constructor(context: Context, bitmap: Bitmap, alignment: Int) : super(context, bitmap, alignment)
}
