/*
 * Builds a two-item AlertDialog list in onCreateDialog and reports the chosen index as a fixed
 * word. Back-press or outside-touch dismissal goes through onCancel instead, which reports
 * "cancel".
 */
package dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** A choice of two options; the callback gets "option1", "option2" or "cancel". */
class TwoOptionsDialog(
    private val option1: String,
    private val option2: String,
    private val callback: OnSelected
) : DialogFragment() {

    fun interface OnSelected {
        fun onSelected(option: String)
    }

    /**
     * Index 0 maps to "option1"; any other index, which here can only be 1, maps to "option2".
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setItems(arrayOf(option1, option2)) { _, which -> callback.onSelected(if (which == 0) "option1" else "option2") }
            .create()

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callback.onSelected("cancel")
    }
}
