package component

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import com.qq.e.ads.dfa.GDTApk
import com.zm.common.Kue
import configs.prefs

/**
 * Reminds the user of a downloaded app that is not installed yet. Its count of showings today is
 * kept for GdtInstallUtil; when it closes, the next reminder may be queued again.
 */
class GdtInstallDialog : DialogFragment() {
    private var style = 0
    private var apk: GDTApk? = null

    fun setDialogStyle(style: Int) {
        this.style = style
    }

    fun setGdtApk(apk: GDTApk) {
        this.apk = apk
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        prefs(Kue.context).edit {
            putInt("gdksdkdialog_uv_time", prefs(Kue.context).getInt("gdksdkdialog_uv_time", 0) + 1)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(apk?.appName ?: "")
            .setMessage("应用已下载完成，是否立即安装？")
            .setPositiveButton("安装") { _, _ -> apk?.install() }
            .setNegativeButton("取消", null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        prefs(Kue.context).edit { putBoolean("gdksdkdialog_add_pool", false) }
    }

    companion object {
        fun newInstance() = GdtInstallDialog()
    }
}
