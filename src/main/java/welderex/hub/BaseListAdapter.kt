package welderex.hub

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a list of items; a click on an item view goes to the listener with
 * its position and item.
 */
abstract class BaseListAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    interface OnItemClickListener<T> {
        fun onItemClick(view: View?, position: Int, item: T)
    }

    private val items = mutableListOf<T>()
    private var listener: OnItemClickListener<T>? = null

    fun setItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        this.listener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.itemView.setOnClickListener { listener?.onItemClick(it, holder.bindingAdapterPosition, item) }
        onBindItem(holder, item)
    }

    protected abstract fun onBindItem(holder: VH, item: T)
}
