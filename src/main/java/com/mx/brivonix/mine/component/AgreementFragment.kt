/*
 * Shows two agreement links; each tap picks an address by whether the install counts as overseas
 * and opens the secrets route with it, while the back button and back key both leave through the
 * router.
 */
package com.mx.brivonix.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bravavik.android.xc.WebUrls
import com.mx.brivonix.mine.R
import com.zm.common.BaseFragment
import configs.Constants

/**
 * The agreements (route `/module_mine/index/agreement`): the user agreement and the privacy
 * policy, each opened on the web page screen with the same addresses the settings screen uses.
 */
@Route(path = "/module_mine/index/agreement")
class AgreementFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_agreement, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.agreement_back).setOnClickListener { router.back() }
        view.findViewById<TextView>(R.id.agreement_user).setOnClickListener {
            // Overseas installs get user1Url and all others userCoinUrl; the address travels under
            // the "url" key, which SecretsFragment reads to load the page.
            val url = if (Constants.dataStore.isOverseas()) WebUrls.user1Url else WebUrls.userCoinUrl
            router.navigate("/module_mine/index/secrets", mapOf("url" to url))
        }
        view.findViewById<TextView>(R.id.agreement_privacy).setOnClickListener {
            // The privacy link makes the same choice, between secret1Url and secretCoinUrl.
            val url = if (Constants.dataStore.isOverseas()) WebUrls.secret1Url else WebUrls.secretCoinUrl
            router.navigate("/module_mine/index/secrets", mapOf("url" to url))
        }
    }

    /**
     * Returning true after router.back marks the back key as handled here.
     */
    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }
}
