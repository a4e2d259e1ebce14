/*
 * An AlertDialog offers two buttons, leave and cancel, and cancel just closes it.
 */
package component

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Asks whether to leave the app: leaving closes the host activity. */
class BackDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage("确定要退出吗？")
            .setPositiveButton("退出") { _, _ -> activity?.finish() }
            .setNegativeButton("取消", null)
            .create()

    companion object {
        fun newInstance() = BackDialog()
    }
}
