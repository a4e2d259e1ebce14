package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bravavik.android.tracking.EventTracker
import com.zm.libSettings.R

/**
 * The newcomer red packet: shows the [coin] a new user's first task gives; [taskid] names where it
 * was offered ("motion" on entering, "notice" otherwise) in the "newred" events it reports.
 */
class NewcomerDialog : DialogFragment() {

    var taskid: String = ""
    var entrance: Boolean = true
    var coin: String = ""

    companion object {
        fun newInstance(): NewcomerDialog = NewcomerDialog()
    }

    override fun getTheme(): Int = R.style.NoBackGroundDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_newcomer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_coin).text = "+${coin}金币"
        EventTracker.track("user_action", listOf("newred", "newred_show", taskid, "null"))
        view.findViewById<View>(R.id.tv_ok).setOnClickListener {
            EventTracker.track("user_action", listOf("newred", "newred_click", taskid, "null"))
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismissAllowingStateLoss() }
    }
}
