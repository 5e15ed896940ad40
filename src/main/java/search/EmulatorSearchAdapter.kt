/*
 * Shows the emulators through ListAdapter, which diffs each submitted list with Diff off the main
 * thread and updates only the changed rows. The status picks the row layout, whose id serves both
 * as view type and as the key DataBindingUtil uses to choose the binding class.
 */
package search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ble.emulator.EmulatorItem
import app.ui.bindings.EmulatorCardBinding
import app.ui.bindings.StatusTextAltBinding
import app.ui.bindings.StatusTextBinding
import com.sx.scanxpro.R

/**
 * The found emulators: a connected emulator shows its card, a disconnected one and one still being
 * set up show their status line. A WORK emulator's work code goes to the action listener.
 */
class EmulatorSearchAdapter : ListAdapter<EmulatorItem, EmulatorSearchAdapter.Holder>(Diff) {
    private var onItemClick: ((EmulatorItem) -> Unit)? = null
    private var onAction: ((Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (EmulatorItem) -> Unit) {
        onItemClick = listener
    }

    fun setOnActionListener(listener: (Int) -> Unit) {
        onAction = listener
    }

    /**
     * Any status not listed, WORK included, falls to the connected card; e.g. BONDED gives
     * emulator_discovered.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position).status) {
        "DISCONNECTED" -> R.layout.emulator_disconnected
        "DISCOVERED", "CONNECTING..", "BONDING...", "BONDED" -> R.layout.emulator_discovered
        else -> R.layout.emulator_connected
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return Holder(DataBindingUtil.bind(null, view, viewType))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        when (val binding = holder.binding) {
            is EmulatorCardBinding -> binding.setEmulatorInfo(item)
            is StatusTextBinding -> binding.setEmulatorInfo(item)
            is StatusTextAltBinding -> binding.setEmulatorInfo(item)
        }
        // Applies the item now rather than on the next frame, so a recycled row does not show its
        // old item.
        holder.binding.executePendingBindings()
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
        // Runs on every bind of a WORK item, so a rebind or a scroll back calls the listener
        // again.
        if (item.status == "WORK") onAction?.invoke(item.workStatusCode)
    }

    class Holder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    private object Diff : DiffUtil.ItemCallback<EmulatorItem>() {
        /**
         * Rows match by address, so a changed status updates the row instead of replacing it;
         * contents are compared with EmulatorItem's equals.
         */
        override fun areItemsTheSame(oldItem: EmulatorItem, newItem: EmulatorItem) = oldItem.address == newItem.address
        override fun areContentsTheSame(oldItem: EmulatorItem, newItem: EmulatorItem) = oldItem == newItem
    }
}
