/*
 * Lists fixed web page addresses, each made by appending a page path to one of two host strings
 * that differ only in scheme. Most use the plain http host. userCoinUrl and secretCoinUrl use the
 * https host, while user1Url and secret1Url, listed beside them, use the http one. Several include
 * query flags such as goindex=true inside the string.
 */
package com.bravavik.android.xc

object WebUrls {
    /**
     * No trailing slash, so every suffix appended below starts with one.
     */
    val hostUrl : String = "http://main.app-host.example"
    val bookBalanceUrl : String = hostUrl + "/BookBalance"
    val topUpUrl : String = hostUrl + "/topUp"

    val readerUrl : String = hostUrl + "/reader"

    val problemUrl : String = hostUrl + "/Problem"
    val couponUrl : String = hostUrl + "/coupon"

    val taskUrl : String = hostUrl + "/task"
    val reflectUrl : String = hostUrl + "/reflect?goindex=true"
    val newInviteUrl : String = hostUrl + "/newInvite"
    val rainboxUrl : String = hostUrl + "/rainbox"
    val extractUrl : String = hostUrl + "/extract?goindex=true"
    val frequentlyUrl : String = hostUrl + "/frequently?goindex=true"
    val onlineFeedbackUrl : String = hostUrl + "/online_feedback?goindex=true"
    val feedbackUrl : String = hostUrl + "/feedback?goindex=true"
    val raidersUrl : String = hostUrl + "/raiders?goindex=true"
    /**
     * Already carries two query parameters joined by "&"; any further parameter must also be added
     * with "&", not "?".
     */
    val lotteryUrl : String = hostUrl + "/lottery?goindex=true&adname=xx_activity_chaping"

    val httpsHostUrl : String = "https://main.app-host.example"
    val userCoinUrl : String = httpsHostUrl + "/user_coin.html"
    val secretCoinUrl : String = httpsHostUrl + "/secret_coin.html"
    val user1Url : String = hostUrl + "/user1.html"
    val secret1Url : String = hostUrl + "/secret1.html"

}
