package app.scanner

import android.content.Context
import android.widget.ArrayAdapter
import com.sx.scanxpro.domain.entity.FirmwareDto

/** The firmware spinner's list: shows each firmware's title. */
class FirmwareAdapter(context: Context) : ArrayAdapter<String>(context, android.R.layout.simple_list_item_1) {
    private val firmware = mutableListOf<FirmwareDto>()

    fun setItems(items: List<FirmwareDto>) {
        firmware.clear()
        firmware.addAll(items)
        clear()
        addAll(items.map { it.title })
    }

    fun getFirmwareAt(position: Int): FirmwareDto? = firmware.getOrNull(position)
}
