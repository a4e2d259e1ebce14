/*
 * Shows a non-cancelable consent dialog and records the user's choice under the
 * "isShowedUserAgreement" preference. Agreeing stores true, requests permissions and dismisses.
 * Declining depends on Constants.isAgreementRequired: when it is required, the code stores false
 * and finishes the activity; otherwise it stores true and requests permissions as agreeing does.
 * Taps on the two links are forwarded to caller-supplied callbacks. The dialog's hidden state is
 * saved in onStop and restored in onStart, so a manually hidden dialog stays hidden.
 */
package component

import ad.AdViewFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bravavik.android.log.LoggerFactory
import com.zm.common.Kue
import com.zm.libSettings.R
import configs.Constants
import configs.kuePreferences

class UserAgreementDialog : DialogFragment() {
    private val TAG = "UserAgreementDialog"

    var userAgreementCallback: () -> Unit = {}
    var privacyPolicyCallback: () -> Unit = {}

    /**
     * True when the dialog window was hidden at the last onStop.
     */
    private var wasHidden = false

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 这里是设置对话框布局的地方
        val view = inflater.inflate(R.layout.dialog_user_agreement, container, false)
        return view
    }

    override fun onStart() {
        super.onStart()
        // DialogFragment.onStart shows the dialog again, so a dialog that was hidden before
        // stopping is hidden once more here.
        if (wasHidden) {
            dialog?.hide()
        }
    }

    override fun onStop() {
        // 手动隐藏
        wasHidden = dialog != null && dialog!!.window != null && dialog!!.window!!.decorView != null && dialog!!.window!!.decorView.visibility == View.GONE
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerFactory.tag(TAG).d("onViewCreated")

        // A tap on the background root dismisses only when agreement is not required, and it
        // counts as consent.
        view.setOnClickListener {
            if (!Constants.isAgreementRequired()) {
                val pref = kuePreferences(Kue.instance()).edit()
                pref.putBoolean("isShowedUserAgreement", true)
                pref.apply()
                context?.let {
                    AdViewFactory.requestPermission(it)
                }
                dismissAllowingStateLoss()
            }
        }

        // Back presses and outside touches cannot dismiss the dialog; only the handlers below can.
        isCancelable = false

        requireView().findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            val pref = kuePreferences(Kue.instance()).edit()
            pref.putBoolean("isShowedUserAgreement", true)
            pref.apply()
            context?.let {
                AdViewFactory.requestPermission(it)
            }
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_not_agree).setOnClickListener {
            // When agreement is required, declining clears the flag and closes the host activity,
            // so the dialog can appear again later.
            if (Constants.isAgreementRequired()) {
                val pref = kuePreferences(Kue.instance()).edit()
                pref.putBoolean("isShowedUserAgreement", false)
                pref.apply()
                activity?.finish()
            } else {
                val pref = kuePreferences(Kue.instance()).edit()
                pref.putBoolean("isShowedUserAgreement", true)
                pref.apply()
            }
            // Permissions are requested only on the path where the flag was set to true.
            if (!Constants.isAgreementRequired()) context?.let {
                AdViewFactory.requestPermission(it)
            }
            dismissAllowingStateLoss()
        }

        // 用户协议
        requireView().findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            // Forwards the link tap to the caller, which decides how to show the agreement text.
            if (userAgreementCallback != {}) {
                userAgreementCallback.invoke()
            }

        }
        // 隐私政策
        requireView().findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener {
            if (privacyPolicyCallback != {}) {
                privacyPolicyCallback.invoke()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Takes no arguments; the callbacks must be assigned on the returned instance.
         */
        fun newInstance(): UserAgreementDialog {
            val instance = UserAgreementDialog()
            return instance
        }
    }

}
