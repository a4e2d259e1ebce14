package com.mx.brivonix.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bravavik.android.xc.ApiUrls
import com.mx.brivonix.mine.R
import com.zm.common.BaseFragment
import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.repository.http.okhttp.RequestWrapper
import configs.responseCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sends a feedback (route `/module_mine/index/feedback_send`): the text and a way to reach the
 * user go to the server's /user/feedback/add; the page closes when the server took it.
 */
@Route(path = "/module_mine/index/feedback_send")
class SendFeedBackFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_send_feedback, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.feedback_back).setOnClickListener { router.back() }
        view.findViewById<TextView>(R.id.feedback_submit).setOnClickListener {
            val content = view.findViewById<EditText>(R.id.feedback_content).text.toString()
            val way = view.findViewById<EditText>(R.id.feedback_way).text.toString()
            if (content.isBlank()) {
                toast("请填写反馈内容")
                return@setOnClickListener
            }
            send(content, way)
        }
    }

    private fun send(content: String, way: String) {
        GlobalScope.launch(Dispatchers.Main) {
            val sent = withContext(Dispatchers.IO) {
                val answer = KueOkHttp.getInstance().enqueue(RequestWrapper().apply {
                    url = ApiUrls.addFeedbackPath
                    data = mapOf("content" to content, "way" to way)
                    synch = true
                })
                answer != null && responseCode(answer) == 0
            }
            if (view == null) return@launch
            if (sent) {
                toast("提交成功")
                router.back()
            } else {
                toast("提交失败，请稍后再试")
            }
        }
    }

    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }
}
