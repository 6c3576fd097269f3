/*
 * Builds each option row in code as a centred TextView with padding on all sides. Binding sets the
 * row's text, its selected state and a background colour that marks the selected option.
 * SelectableAdapter decides which position is selected and routes clicks on a row to its listener.
 */
package welderex.hub

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * The options of the user-info screen, each a text; the selected one is highlighted.
 */
class OptionAdapter(private val context: Context) : SelectableAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // This is 12dp in pixels, truncated by toInt: at a density of 2.75 it is 33 px.
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        val view = TextView(context).apply {
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            setTextColor(ContextCompat.getColor(context, R.color.base_black))
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return Holder(view)
    }

    override fun onBindItem(view: View, item: String, selected: Boolean) {
        (view as TextView).text = item
        // The selected state and the background colour are set on every bind, so a recycled row
        // never keeps another option's highlight.
        view.isSelected = selected
        view.setBackgroundColor(ContextCompat.getColor(context, if (selected) R.color.option_selected else R.color.base_white))
    }
}
