/*
 * Draws the signed-in user's profile from the values kept in Constants, redrawing it whenever
 * UserLiveData posts and once as soon as the view exists. A WeChat bind result arriving on
 * WxBindStateLiveData updates the avatar and WeChat row directly, without going through those
 * stored values.
 */
package com.mx.brivonix.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.bravavik.android.router.Router
import com.mx.brivonix.mine.R
import com.zm.common.BaseFragment
import com.zm.common.util.ScreenUtils
import configs.Constants
import configs.loadImage
import configs.loadResImage
import livedata.UserLiveData
import livedata.WxBindStateLiveData
import service.IMineService

/**
 * The personal centre (route `/module_mine/index/mycenter`, opened from the "mine" avatar of a
 * non-guest): avatar, name, invite code, bound phone and WeChat. An unbound WeChat row starts a
 * WeChat bind through the mine service.
 */
@Route(path = "/module_mine/index/mycenter")
class MyCenterFragment : BaseFragment() {

    /**
     * Avatar size of 60 dp in pixels, passed to both loadImage calls so either avatar source loads
     * at the same size.
     */
    private val headSize = ScreenUtils.dp2px(60F)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_my_center, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.center_back).setOnClickListener { router.back() }
        view.findViewById<TextView>(R.id.center_wx).setOnClickListener {
            // Only an empty UPWX, the case showUser labels unbound, starts a bind, tagged
            // "mycenter"; on a bound row the tap does nothing.
            if (Constants.UPWX.isEmpty()) (Router.getService("/mine/service") as? IMineService)?.j("mycenter")
        }
        UserLiveData.observe(viewLifecycleOwner, Observer { showUser() })
        WxBindStateLiveData.observe(viewLifecycleOwner, Observer {
            // An errorCode of 0 is the only result acted on: any other code leaves the page as it
            // is.
            if (it.errorCode == 0) {
                loadImage(requireView().findViewById(R.id.center_head), it.head_img, null, null, headSize)
                requireView().findViewById<TextView>(R.id.center_wx).text = "已绑定"
            }
        })
        // Draws once right away rather than waiting for a post.
        showUser()
    }

    private fun showUser() {
        val view = view ?: return
        val head = view.findViewById<ImageView>(R.id.center_head)
        // A stored photo wins; without one, sex 1 picks the man's default head and every other
        // value the woman's.
        if (Constants.UPHOTO.isNotEmpty()) loadImage(head, Constants.UPHOTO, null, null, headSize)
        else loadResImage(head, if (Constants.sex == 1) R.drawable.img_head_man else R.drawable.img_head_woman)
        view.findViewById<TextView>(R.id.center_name).text = Constants.UID
        view.findViewById<TextView>(R.id.center_invite_code).text = Constants.UMCODE
        view.findViewById<TextView>(R.id.center_phone).text = Constants.UPHON.ifEmpty { "未绑定" }
        view.findViewById<TextView>(R.id.center_wx).text = if (Constants.UPWX.isEmpty()) "未绑定" else "已绑定"
    }

    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }
}
