/*
 * Launcher activity that, when the base class calls onCreateNew, adds itself to the activity
 * stack, injects routing fields, updates user state in Constants and then shows the user agreement
 * dialog. User state work sends at most one new-user report and one daily-alive report, guarded by
 * flags kept in Constants. The dialog gets a SecretsLinkOpener for its two links and a root view
 * inflated from a layout looked up by name. jumpToMain, the base class hook, opens MainActivity.
 */
package com.mx.drarono

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bravavik.android.activity2.ActivityStackManager
import com.bravavik.android.sc.e
import com.bravavik.android.xc.c
import com.bravavik.android.xc.WebUrls
import com.bravavik.android.xc.f
import com.zm.sdk.launcher.componen.ZLauncherActivity
import configs.Constants
import datareport.BigDataReportHelp
import selviria.device.model.DeviceModel
import utils.ResUtils

class StartActivity : ZLauncherActivity() {

    override fun jumpToMain() {
        Log.d("LAUNCHER", "jumpToMain")
        openMainActivity()
    }

    /**
     * The steps run in this order, so user state is recorded before the agreement dialog appears.
     */
    override fun onCreateNew(savedInstanceState: Bundle?) {
        Log.d("LAUNCHER", "onCreateNew")
        ActivityStackManager.getInstance()?.push(this)
        ARouter.getInstance().inject(this)
        initUserState()
        showAgreementDialog()
    }

    private fun initUserState() {
        Constants.apply {
            this.setQid(c.d.b())
            //首次启动时间
            if (!this.isNewUserReported()) {
                if (this.getUid().isNotEmpty()) {
                    if (!DeviceModel.getCreateTime(this@StartActivity).isNullOrEmpty()) {
                        this.setNewUserReported(true)
                        BigDataReportHelp.report("nu", "nud", DeviceModel.getCreateTime(this@StartActivity), "0")
                    }
                }
            }
            // -1 marks an unset active day; once another value is stored this block is skipped,
            // and the report sends that stored day as a string.
            if (this.getActiveDay() == -1) {
                //上报活跃
                this.setActiveDay(f.f_3.b())
                BigDataReportHelp.reportDayAlive("l", listOf(Constants.getActiveDay().toString()))
            }
        }
    }

    private fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
    }


    /**
     * Layout and id are resolved by name through ResUtils rather than R. The view is inflated with
     * no parent, and the dialog receives only the clRoot ConstraintLayout found inside it.
     */
    private fun showAgreementDialog() {
        val dialog = e.a
        dialog.b(SecretsLinkOpener())
        val root = layoutInflater.inflate(
            ResUtils.getLayoutRes(baseContext, "dialog_user_agreement_new"), null
        ).findViewById<ConstraintLayout>(
            ResUtils.getIdRes(baseContext, "clRoot")
        )
        dialog.c(true)
        dialog.d(root)
    }

    // 协议弹窗中两个链接的跳转，各自打开对应的网页
    class SecretsLinkOpener : com.bravavik.android.vc.b() {
        override fun d() {
            ARouter.getInstance().build("/module_mine/index/secrets_hw")
                .withString("url", WebUrls.userCoinUrl)
                .navigation()
        }

        override fun e() {
            ARouter.getInstance().build("/module_mine/index/secrets_hw")
                .withString("url", WebUrls.secretCoinUrl)
                .navigation()
        }
    }
}
