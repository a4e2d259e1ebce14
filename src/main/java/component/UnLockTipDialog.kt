/*
 * Shows a full-screen, immersive dialog that loads an embedded ad into frame_ad and offers an
 * unlock action backed by a video ad. When the view is created, the dialog ad is requested and
 * observed; its show and close events toggle lantern_lay. Tapping txt_unlock runs showVideoAd,
 * which loads the video ad into the same container and runs rawCallback on reward, on no ad, on
 * close, or at once when no request is returned. Window size and system UI flags are reapplied in
 * several lifecycle steps, because the dialog may not exist yet when the earlier ones run.
 */
package component

import ad.AdPoolFactory
import ad.AdView
import ad.AdViewFactory
import ad.repository.AdConfigManager
import ad.repository.AdInfo
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.bravavik.android.log.LoggerFactory
import com.bravavik.android.view.ViewUtils
import com.zm.common.util.ScreenUtils
import com.zm.common.util.ToastUtils
import com.zm.libSettings.R

class UnLockTipDialog : DialogFragment() {
    private val TAG = "UnLockTipDialog"
    /**
     * Ad slot id for the ad embedded in the dialog, requested in onViewCreated.
     */
    private val AD_DIALOG_ID = "xx_bzyulan_dialog"
    /**
     * Ad slot id for the video ad requested by showVideoAd.
     */
    private val AD_VIDEO_ID = "xx_bzyulan_video"
    /**
     * Holds the embedded dialog ad once it has loaded; it stays null if the request fails or
     * returns nothing.
     */
    private var adView: AdView? = null

    /**
     * Unlock continuation that the caller sets before showing the dialog; the default is a no-op,
     * so nothing happens if it is left unset.
     */
    var rawCallback: () -> Unit = {}

    companion object {
        /**
         * Takes no arguments bundle, so the dialog carries no state through recreation.
         */
        fun newInstance(): UnLockTipDialog {
            val instance = UnLockTipDialog()
            return instance
        }
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        LoggerFactory.tag(TAG).d("dismissAllowingStateLoss")
    }

    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LoggerFactory.tag(TAG).d("onActivityCreated")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        LoggerFactory.tag(TAG).d("onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoggerFactory.tag(TAG).d("onCreate")
        // Set in onCreate, before the dialog is built, so the theme applies; getTheme returns the
        // same style.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)
        // The dialog is usually not created yet at this point, so this block may be skipped;
        // onStart repeats it.
        if (dialog != null) {
            val dlg = dialog!!
            dlg.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // ORs the flags into the existing visibility bits so other flags are kept, then hides
            // the navigation and status bars in immersive mode.
            dlg.window!!.decorView.systemUiVisibility = dlg.window!!.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LoggerFactory.tag(TAG).d("onCreateView")
        if (dialog != null) {
            val dlg = dialog!!
            dlg.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dlg.window!!.decorView.systemUiVisibility = dlg.window!!.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
        var rootView = inflater.inflate(R.layout.dialog_unlock_tip, container, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        LoggerFactory.tag(TAG).d("onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LoggerFactory.tag(TAG).d("onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        LoggerFactory.tag(TAG).d("onDetach")
    }

    override fun onPause() {
        super.onPause()
        LoggerFactory.tag(TAG).d("onPause")
    }

    override fun onResume() {
        super.onResume()
        LoggerFactory.tag(TAG).d("onResume")
    }

    override fun onStart() {
        super.onStart()
        LoggerFactory.tag(TAG).d("onStart")
        if (dialog != null) {
            val dlg = dialog!!
            // The dialog window exists by onStart, so setLayout here overrides any wrap-content
            // size from the theme with full screen.
            dlg.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dlg.window!!.decorView.systemUiVisibility = dlg.window!!.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    override fun onStop() {
        super.onStop()
        LoggerFactory.tag(TAG).d("onStop")

        // Binds the dismiss listener again; the view still exists during onStop because
        // onDestroyView comes later.
        requireView().findViewById<ImageView>(R.id.img_dialog_dismiss).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerFactory.tag(TAG).d("onViewCreated")
        // requestAd may return null, in which case the safe call skips observing and no embedded
        // ad appears.
        var adInfoLiveData = AdViewFactory.requestAd(AD_DIALOG_ID)
        // Observed with the fragment as lifecycle owner, so updates stop once the fragment is
        // destroyed.
        adInfoLiveData?.observe(this, Observer<AdInfo> {
            // A null AdInfo counts as failure, since null == true is false.
            if (it?.success == true) {
                var frameAd = requireView().findViewById<FrameLayout>(R.id.frame_ad)
                adView = AdPoolFactory.loadAd(it, frameAd)
                adView?.onAdShow {
                    // Uses view?. because the ad callback can arrive after the view is gone;
                    // lantern_lay is shown while the ad is visible.
                    this@UnLockTipDialog.view?.findViewById<AroundMoveFrameLayout>(R.id.lantern_lay)?.let {
                        it.visibility = View.VISIBLE
                    }
                }
                adView?.onAdClose {
                    this@UnLockTipDialog.view?.findViewById<AroundMoveFrameLayout>(R.id.lantern_lay)?.let {
                        it.visibility = View.GONE
                    }
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.img_dialog_dismiss).setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.txt_unlock).setOnClickListener {
            showVideoAd()
        }
        // Rounds the ad container corners by 6 dp converted to pixels.
        ViewUtils.setRoundCorner(
            requireView().findViewById<FrameLayout>(R.id.frame_ad),
            ScreenUtils.dp2px(6f).toFloat()
        )

    }

    fun showVideoAd() {
        // With a black config the method returns silently: no toast is shown and rawCallback is
        // never run.
        if (AdConfigManager.hasBlackConfig()) {
            return
        }
        ToastUtils.toast("正在加载视频")
        var adInfoVideo = AdViewFactory.requestAd(AD_VIDEO_ID)
        // With no request object, the unlock proceeds immediately without a video.
        if (adInfoVideo != null) {
            adInfoVideo.observe(this, Observer<AdInfo> {
                if (it != null && it.success) {
                    var frameAd = requireView().findViewById<FrameLayout>(R.id.frame_ad)
                    // The video ad reuses the frame_ad container of the dialog ad and is held only
                    // in this local variable.
                    var adView = AdPoolFactory.loadAd(it, frameAd)
                    // All three events run rawCallback, so a reward followed by a close would run
                    // it twice.
                    adView?.onReward {
                        //观看广告结束
                        rawCallback.invoke()
                    }
                    adView?.onNoAD {
                        rawCallback.invoke()
                    }
                    adView?.onAdClose {
                        rawCallback.invoke()
                    }
                }
            })
        } else {
            rawCallback.invoke()
        }
    }


    override fun show(manager: FragmentManager, tag: String?) {
        // super.show throws IllegalStateException once the host state is saved; the fallback adds
        // the dialog with commitAllowingStateLoss instead.
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            LoggerFactory.tag(this.TAG).e(e)
            // Fall back to committing with state loss
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
        LoggerFactory.tag(TAG).d("show")
    }
}
