/*
 * Backs the firmware picker with a list of FirmwareDto that setItems replaces as a whole and then
 * announces as changed. Rows and items are the firmware titles, and getFirmwareAt turns a chosen
 * position back into its FirmwareDto.
 */
package app.scanner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.sx.scanxpro.domain.entity.FirmwareDto

/** The firmware spinner's list: shows each firmware's title, whatever the field's text. */
class FirmwareAdapter(private val context: Context) : BaseAdapter(), Filterable {
    private val firmware = mutableListOf<FirmwareDto>()

    fun setItems(items: List<FirmwareDto>) {
        firmware.clear()
        firmware.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Null for a position outside the list, e.g. 3 with three items, rather than an exception.
     */
    fun getFirmwareAt(position: Int): FirmwareDto? = firmware.getOrNull(position)

    override fun getCount() = firmware.size

    override fun getItem(position: Int) = firmware[position].title

    override fun getItemId(position: Int) = position.toLong()

    /**
     * Reuses convertView when given, else inflates the platform's one-line row, whose root is a
     * TextView, so the cast holds either way.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        ((convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)) as TextView)
            .apply { text = firmware[position].title }

    /** A spinner keeps every entry: the field's text filters nothing. */
    override fun getFilter() = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply { count = firmware.size }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) = notifyDataSetChanged()
    }
}
