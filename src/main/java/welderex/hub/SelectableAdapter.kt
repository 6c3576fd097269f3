package welderex.hub

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of texts of which one may be selected; clicks on an item go to the listener with its
 * position.
 */
abstract class SelectableAdapter : RecyclerView.Adapter<SelectableAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int, view: View)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private var items: List<String>? = null
    private var listener: OnItemClickListener? = null

    private var selectedPosition = -1

    fun getItems(): List<String>? = items

    /**
     * Shows [items] with nothing selected.
     */
    fun setItems(items: List<String>?) {
        this.items = items
        selectedPosition = -1
        notifyDataSetChanged()
    }

    /**
     * Selects the item at [position]; -1 selects none.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.bindingAdapterPosition, it) }
        onBindItem(holder.itemView, items!![position], position == selectedPosition)
    }

    protected abstract fun onBindItem(view: View, item: String, selected: Boolean)
}
