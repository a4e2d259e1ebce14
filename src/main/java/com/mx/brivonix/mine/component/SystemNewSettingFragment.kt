/*
 * Builds the app settings screen: cache size and clearing, login or logout, a copyable contact QQ
 * number, links to agreement, about and favourites pages, and tap-count debug actions. Setup runs
 * once from onFragmentFirstVisible through initView, which gets the activity-scoped
 * UserInfoViewModel and then wires the listeners and observers. Login state reaches the screen
 * through viewModel.userInfo: a logged-out result closes the page and sets a preference flag. The
 * pageStarted flag pairs PageTracker start and end calls across resume and pause.
 */
package com.mx.brivonix.mine.component

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.bravavik.android.tracking.PageTracker
import com.bravavik.android.utils.AdLogger
import com.bravavik.android.cache.CacheHelper
import com.bravavik.android.xc.WebUrls
import com.mx.brivonix.mine.R
import com.mx.brivonix.mine.model.MinelistEntity
import com.mx.brivonix.mine.viewmodel.UserInfoViewModel
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.Kue

import configs.Constants
import configs.kuePrefs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = "/module_mine/new_setting")
class SystemNewSettingFragment: BaseFragment() {

    /**
     * Shared tap counter: toolbar title taps increase it, and both the title handler and the
     * contact_us handler read it and reset it.
     */
    private var clickCount = 0

    //  --------  fragment变量
    /**
     *  fragment 的变量
     */
    lateinit var viewModel : UserInfoViewModel
    //  ========  fragment变量

    private fun initCacheText() {
        // Measures the cache directory off the main thread, then posts the text back on Main;
        // view?. is used because the view may already be destroyed when the size arrives.
        GlobalScope.launch {
            val cacheSize = CacheHelper.getCacheSize(BaseActivity.activity.cacheDir)
            // 还是在主线程更新 UI
            GlobalScope.launch(Dispatchers.Main) {
                view?.findViewById<TextView>(R.id.number_cache)?.text =
                    cacheSize
            }
        }


        // Clearing asks for confirmation first and shows the progress bar until the background
        // clear finishes.
        requireView().findViewById<ConstraintLayout>(R.id.clear_cache).setOnClickListener {
            val dialogBuilder = AlertDialog.Builder(BaseActivity.activity)
            dialogBuilder.setPositiveButton(
                "确认"
            ) { _, _ ->
                view?.findViewById<ProgressBar>(R.id.progressbar_loading)?.visibility =
                    View.VISIBLE


                GlobalScope.launch {
                    CacheHelper.clearCache(BaseActivity.activity)
                    // 还是在主线程更新 UI
                    GlobalScope.launch(Dispatchers.Main) {
                        view?.findViewById<ProgressBar>(R.id.progressbar_loading)?.visibility = View.GONE
                        // After clearing, a fixed zero label is shown instead of measuring the
                        // cache again.
                        view?.findViewById<TextView>(R.id.number_cache)?.text =
                            "0.00 KB"
                        toast(
                            "缓存清理完成"
                        )
                    }
                }

            }
            dialogBuilder.setNegativeButton("取消", null)
            dialogBuilder.setTitle("确定要删除所有缓存？")

            dialogBuilder.show()
        }
    }

    private fun updateLoginButton(){
        // Sets only the first label and action; the userInfo observer in initView later replaces
        // them with logout when the user is logged in.
        if (Constants.ISLOG) {
            requireView().findViewById<TextView>(R.id.btn_login).apply {
                text = "登录/注册"
                setOnClickListener {
                    router.navigate("/module_mine/index/login")
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.btn_login).apply {
                text = "退出登录"
                setOnClickListener {
                    viewModel.logout()
                }
            }

        }
    }

    private fun initView() {
        // The app label and version name are joined with no separator.
        requireView().findViewById<TextView>(R.id.name_toolbar).text =
            StringBuilder()
                .append(context?.packageManager?.getApplicationLabel(context?.applicationInfo))
                .append(Constants.dataStore.getVersionName())
                .toString()
        requireView().findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
           router.back()
        }
        requireView().findViewById<TextView>(R.id.qq_text).setOnLongClickListener {
            (BaseActivity.context?.getSystemService(
                Context.CLIPBOARD_SERVICE
            ) as ClipboardManager).setPrimaryClip(
                ClipData.newPlainText(Constants.dataStore.getCONTENT_KEY(), requireView().findViewById<TextView>(R.id.qq_text).text)
            )
            toast(
                "复制QQ号成功"
            )
            // Returning false leaves the long press unconsumed.
            false
        }
        // Scoped to the host activity, so other fragments in that activity share this instance and
        // its LiveData.
        viewModel = ViewModelProviders.of(BaseActivity.activity).get(UserInfoViewModel::class.java)
        viewModel.fetchContractQq()
        viewModel.liveContractQq.observe(this) {
            requireView().findViewById<TextView>(R.id.qq_text).text = it
        }

        viewModel.userInfo.observe(this) {
            // LiveData sends its latest value again when the fragment restarts, and that happens
            // before RESUMED, so this guard keeps an old logout value from showing a toast and
            // closing the page again.
            if(this.lifecycle.currentState != Lifecycle.State.RESUMED) return@observe
            // A member value of 0 with no phone binding needed counts as logged out; any other
            // value keeps the logout button.
            if(it.member == 0 && it.need_bind_phone == false) {
                if (it.isDelete) toast("账号已注销")
                else toast("退出登录成功")
                router.back()
                // Sets refreshFlags so that code reading kuePrefs can tell a refresh is needed
                // after logout.
                GlobalScope.launch {
                    Kue.getAppContext().kuePrefs.edit {
                        putBoolean("refreshFlags", true)
                    }
                }
            } else {
                requireView().findViewById<TextView>(R.id.btn_login).apply {
                    text = "退出登录"
                    setOnClickListener {
                        viewModel.logout()
                    }
                }
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.about_us).setOnClickListener {
            router.navigate("/module_mine/index/about")
        }

        requireView().findViewById<ConstraintLayout>(R.id.cl_collect).setOnClickListener {
            val minelistEntity =
                MinelistEntity()
            minelistEntity.title = "我的收藏"
            minelistEntity.router =
                "/mitefen/collect_foot"
            minelistEntity.map = mapOf(
                "pageType" to 0,
                "title" to "我的收藏"
            )
            minelistEntity.icon =
                R.drawable.ic_mine_collection
            // Only the map is passed to the router; the title and icon set on the entity are not
            // sent.
            router.navigate("/mitefen/collect_foot", minelistEntity.map!!)
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_user_agreement).setOnClickListener {
            val url = if(Constants.dataStore.isOverseas())WebUrls.user1Url else WebUrls.userCoinUrl
            router.navigate("/module_mine/index/secrets", mapOf("url" to  url))
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_privacy_agreement).setOnClickListener {
            val url = if(Constants.dataStore.isOverseas())WebUrls.secret1Url else WebUrls.secretCoinUrl
            router.navigate("/module_mine/index/secrets", mapOf("url" to  url))
        }
        requireView().findViewById<TextView>(R.id.name_toolbar).apply {
            setOnClickListener {
                // Pre-increment makes the 21st tap show and copy the identifiers, and then the
                // counter resets.
                if (++clickCount >= 21) {
                    Constants.dataStore.apply{
                        toast(
                            "qid:${getQid()}\nudi:${Constants.dataStore.getUdi()}\nuid:${Constants.dataStore.getUid()}",
                            Toast.LENGTH_LONG
                        )
                        (BaseActivity.context?.getSystemService(
                            Context.CLIPBOARD_SERVICE
                        ) as ClipboardManager).setPrimaryClip(
                            ClipData.newPlainText(
                                getCONTENT_KEY(),
                                "qid:${getQid()}\nudi:${getUdi()}\nuid:${getUid()}"
                            )
                        )
                    }

                    clickCount = 0
                }
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.contact_us).setOnClickListener{
            // Uses the title tap count as a gate. For example, exactly 5 taps and then contact_us
            // turns debug mode on, while 6 to 20 taps turns it off. Either way the debug info is
            // shown and the count resets.
            if (clickCount >= 5) {
                AdLogger.setDebugMode(it.context, clickCount == 5)
                AdLogger.showDebugInfo(it.context)
                clickCount = 0
            }
        }
        updateLoginButton()
        initCacheText()
    }


    /**
     * Routes back by itself and reports true.
     */
    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_system_new_setting, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // These observers are registered with the fragment, not its view lifecycle, so they are
        // removed here to stop requireView() calls after the view is gone.
        viewModel.userInfo.removeObservers(this)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        // initView must run before anything reads viewModel, because this is where it is assigned.
        initView()
        PageTracker.startPage("set_page")
        pageStarted = true
    }

    /**
     * True between a PageTracker startPage and its matching endPage, so each start is paired with
     * one end.
     */
    private var pageStarted = false

    override fun onResume() {
        super.onResume()
        // Before the first visible callback, viewModel is still uninitialized and
        // onFragmentFirstVisible starts tracking itself, so this only restarts tracking after a
        // pause.
        if (::viewModel.isInitialized && !pageStarted) {
            PageTracker.startPage("set_page")
            pageStarted = true
        }
    }

    override fun onPause() {
        super.onPause()
        if (pageStarted) {
            PageTracker.endPage("set_page")
            pageStarted = false
        }
    }

}
