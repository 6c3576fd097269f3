package welderex.hub

import android.content.Context
import android.widget.Toast

object ToastUtil {
    /**
     * A short toast; null or empty text shows nothing.
     */
    fun show(context: Context, text: String?) {
        if (!text.isNullOrEmpty()) Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
