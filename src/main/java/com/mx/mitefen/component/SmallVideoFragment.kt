/*
 * Hosts the SDK's draw video feed inside a routed fragment. On first visibility it builds the draw
 * widget from parameters that carry the ad code, the offset and both listeners. It then puts the
 * widget's own fragment into the draw_frame container, and until then drawWidget is null. After
 * that, the lifecycle and visibility overrides forward hidden, pause, resume and user-visible-hint
 * changes to that inner fragment, and back presses ask the widget.
 */
package com.mx.mitefen.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPWidget
import com.bravavik.android.utils.AdLogger
import com.bravavik.android.core.DPWidgetFactory
import com.mx.mitefen.R
import com.zm.common.BaseFragment

@Route(path = "/mitefen/small_video")
class SmallVideoFragment : BaseFragment() {
    private var widgetFragment: Fragment? = null
    private var drawWidget: IDPWidget? = null
    private fun initWidget() {
        // A fresh parameter object is obtained on each call, so every run of initWidget also
        // creates new listener instances.
        val DPDrawParams: DPWidgetDrawParams = DPWidgetDrawParams.obtain()
        //广告代码位adCodeId设置
        DPDrawParams.adCodeId("YOUR_AD_CODE_ID")
        //广告位偏移、关闭按钮及监听设置
        DPDrawParams.adOffset(49)
                .hideClose(true, null)
                .adListener(SmallVideoAdListener())
                .listener(SmallVideoDrawListener())

        drawWidget = DPWidgetFactory.instance.createDraw(DPDrawParams)
    }

    override fun onBackPressed(): Boolean {
        // A null widget, or one whose canBackPress() returns false, gives true. Only
        // canBackPress() returning true gives false.
        return if (drawWidget?.canBackPress() != true) {
            true
        } else
            false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_small_video, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initWidget()
        // The inner fragment is kept in widgetFragment and replaces whatever sits in draw_frame.
        // commitAllowingStateLoss lets the commit run even after state has been saved, though the
        // change can then be lost when state is restored.
        widgetFragment = drawWidget!!.fragment //获取视频页fragment
        childFragmentManager.beginTransaction().replace(R.id.draw_frame, widgetFragment!!).commitAllowingStateLoss()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each forwarder reads drawWidget.fragment again and skips the call when it is null.
        if (drawWidget!!.fragment != null) {
            drawWidget!!.fragment.onHiddenChanged(hidden)
        }
    }

    override fun onPause() {
        super.onPause()
        if (drawWidget!!.fragment != null) {
            drawWidget!!.fragment.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (drawWidget!!.fragment != null) {
            drawWidget!!.fragment.onResume()
        }
    }

    override fun onVisible() {
        super.onVisible()
        AdLogger.tag(SmallVideoFragment::class.java.simpleName).log("===========enter===onVisible")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (drawWidget!!.fragment != null) {
            drawWidget!!.fragment.setUserVisibleHint(isVisibleToUser)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
