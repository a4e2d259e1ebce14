/*
 * Shows the about page: the back button and the system back key both leave through the router, and
 * the app's label and version name are filled in once the view is created.
 */
package com.mx.brivonix.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.mx.brivonix.mine.R
import com.zm.common.BaseFragment
import configs.Constants

/** "About us" (route `/module_mine/index/about`, from the settings screen): the app's name and version. */
@Route(path = "/module_mine/index/about")
class AboutFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_about, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.about_back).setOnClickListener { router.back() }
        // The label comes from the package manager, so it matches the name the system shows for
        // the app.
        view.findViewById<TextView>(R.id.about_app_name).text =
            requireContext().packageManager.getApplicationLabel(requireContext().applicationInfo)
        view.findViewById<TextView>(R.id.about_version).text = "V" + Constants.getVersionName()
    }

    /**
     * Going back here and reporting the key handled keeps it from being passed further.
     */
    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }
}
