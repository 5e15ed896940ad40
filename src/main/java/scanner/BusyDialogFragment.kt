package scanner

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.sx.scanxpro.R

/** Asks whether to switch the selected emulator to loader (program) mode; the answer goes to the callback. */
class BusyDialogFragment(private val activity: Activity) : DialogFragment() {
    private var busyCallback: ((Boolean) -> Unit)? = null

    fun setBusyCallback(callback: (Boolean) -> Unit) {
        busyCallback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(activity)
            .setMessage(R.string.txt_program_mode_question)
            .setPositiveButton(android.R.string.ok) { _, _ -> busyCallback?.invoke(true) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> busyCallback?.invoke(false) }
            .create()
}
