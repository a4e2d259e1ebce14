/*
 * Collects feedback text, a contact way and gallery pictures, and submits them through
 * FeedBackEditViewModel. Each picked picture is first copied into the cache, then added to the
 * view model; its liveEntity both shows the newest picture on the add button and carries the
 * submit result, which closes the page on 0.
 */
package com.mx.brivonix.mine.component

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.lzy.imagepicker.bean.ImageItem
import com.mx.brivonix.mine.R
import com.mx.brivonix.mine.viewmodel.FeedBackEditViewModel
import com.zm.common.BaseFragment
import java.io.File

/**
 * Sends a feedback (route `/module_mine/index/feedback_send`) through [FeedBackEditViewModel]: the
 * text, a way to reach the user and the pictures added from the gallery; the page closes when the
 * server took it. An empty text is refused.
 */
@Route(path = "/module_mine/index/feedback_send")
class SendFeedBackFragment : BaseFragment() {

    /**
     * Fragment-scoped view model, created on first use, so the picked pictures outlive a
     * configuration change.
     */
    private val viewModel by lazy { ViewModelProviders.of(this)[FeedBackEditViewModel::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_send_feedback, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.feedback_back).setOnClickListener { router.back() }
        view.findViewById<ImageView>(R.id.feedback_add_image).setOnClickListener {
            // Opens any app that returns image content; the result comes back to onActivityResult
            // under PICK_IMAGE.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE)
        }
        view.findViewById<TextView>(R.id.feedback_submit).setOnClickListener {
            val content = view.findViewById<EditText>(R.id.feedback_content).text.toString()
            val way = view.findViewById<EditText>(R.id.feedback_way).text.toString()
            // isBlank also refuses text made only of spaces; the contact way may be empty.
            if (content.isBlank()) {
                toast("请填写反馈内容")
                return@setOnClickListener
            }
            // The pictures are joined with commas; before any entity exists an empty string is
            // sent.
            viewModel.submit(content, way, viewModel.liveEntity.value?.images?.joinToString(",") ?: "")
        }
        viewModel.liveEntity.observe(viewLifecycleOwner, Observer { entity ->
            entity.images.lastOrNull()?.let {
                Glide.with(this).load(it).into(view.findViewById(R.id.feedback_add_image))
            }
            // A null errorCode is taken as no submit result and ignored; any code but 0 shows the
            // failure toast and keeps the page open.
            when (entity.errorCode) {
                null -> Unit
                0 -> {
                    toast("提交成功")
                    router.back()
                }
                else -> toast("提交失败，请稍后再试")
            }
        })
    }

    /** A picture chosen in the gallery is copied into the cache and added. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Results for other request codes, cancelled picks and empty answers are ignored.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || uri == null) return
        // A timestamped name keeps each pick in its own file; the .png suffix is used whatever the
        // source format.
        val file = File(requireContext().cacheDir, "feedback_${System.currentTimeMillis()}.png")
        // If the resolver gives no stream, the method returns before adding anything.
        requireContext().contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        } ?: return
        viewModel.addImage(ImageItem().apply { path = file.absolutePath })
    }

    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }

    companion object {
        private const val PICK_IMAGE = 1101
    }
}
