/*
 * Keeps a fixed list of activity classes, prints each one as the URI form of an explicit Intent,
 * and starts activities from a relative path wrapped in an android-app URI.
 */
package com.bravavik.android.router

import android.content.Context
import android.content.Intent
import com.android.sdk.AppActivity
import com.android.sdk.MainActivity
import com.netease.cloudmusic.MainSportActivity
import com.netease.cloudmusic.MusicActivity
import com.qq.reader.MainReadActivity
import com.qq.reader.ReadEditActivity
import com.shuqi.controller.ControlActivity
import com.shuqi.controller.ShuQIMainActivity
import com.sina.weibo.HotActivity
import com.sina.weibo.HotShareActivity
import com.taobao.taobao.BuyActivity
import com.taobao.taobao.RenameActivity
import com.tencent.qqlive.OpenLiveActivity
import com.vivo.email.EmailEditActivity
import com.vivo.email.EmailShowActivity
import java.net.URISyntaxException

object ActivityRouter{

    /**
     * Order of insertion is the order logIntents prints in.
     */
    private val activities = ArrayList<Class<*>>()

    init {
        activities.add(AppActivity::class.java)

        activities.add(MainActivity::class.java)

        activities.add(MainSportActivity::class.java)
        activities.add(MusicActivity::class.java)

        activities.add(MainReadActivity::class.java)
        activities.add(ReadEditActivity::class.java)

        activities.add(ControlActivity::class.java)
        activities.add(ShuQIMainActivity::class.java)
        activities.add(HotActivity::class.java)
        activities.add(HotShareActivity::class.java)
        activities.add(BuyActivity::class.java)
        activities.add(RenameActivity::class.java)
        activities.add(OpenLiveActivity::class.java)

        activities.add(EmailEditActivity::class.java)
        activities.add(EmailShowActivity::class.java)
    }

    /**
     * Each class becomes an explicit Intent, and toUri(0) renders its component as an intent URI
     * string, which goes to standard output.
     */
    fun logIntents(context: Context){
        activities.forEach {
            val str = "showIntentLog-${Intent(context, it).toUri(0)}"
            println(str)
        }
    }

    @Throws(URISyntaxException::class)
    fun openUri(context: Context,uri: String){
        val intent: Intent = Intent.parseUri("android-app://app.example/$uri", 0)
        context.startActivity(intent)
    }

}
