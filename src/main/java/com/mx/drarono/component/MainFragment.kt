/*
 * Hosts the app's bottom-tab shell: it builds one child page per tab from the list MainViewModel
 * publishes and shows one page at a time in R.id.main_pager through hide/show transactions,
 * keeping the BottomNavigationView selection in step. indexToPath, fragments and currentIndex are
 * shared state: tab-list positions map to route paths, pages are stored in creation order, and
 * currentIndex points into that page list. On first visibility it runs cold-start reporting,
 * queues install dialogs on the "main" DialogManager queue and starts a permission chain (phone
 * state, then storage) behind an agreement dialog. Push deep links from the launch intent and from
 * the sticky "PUSHGO" bus event are sent through Router.
 */
package com.mx.drarono.component

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.MyApplication
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.activity.BooleanEventBus
import com.bravavik.android.startup.AppInitializer
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.router.Router
import com.bravavik.android.utils.AdLogger
import com.bravavik.android.util.DialogManager
import com.bravavik.android.util.DialogQueue
import com.bravavik.android.utils.DialogUtils
import com.bravavik.android.device.DeviceUtils
import com.bravavik.android.xc.WebUrls
import com.mx.drarono.R
import com.mx.drarono.data.NavTabEntity
import com.mx.drarono.viewmodule.MainViewModel
import com.qq.e.ads.dfa.GDTApk
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.util.ZMThreadUtils
import configs.Constants
import configs.prefs
import datareport.BigDataReportHelp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import utils.GdtInstallUtil
import component.BackDialog
import component.GdtInstallDialog
import android.app.Dialog

/**
 * Most setup waits for onFragmentFirstVisible, so the tab observers, bus observers and permission
 * chain exist only from that call on; handlePushIntent is the exception and is registered in
 * onCreate.
 */
@Route(path = "/app/first")
class MainFragment : BaseFragment() {
    /**
     * Non-null while the agreement hint exists; showAgreementDialog returns early when it is set,
     * so at most one is built, and dismissAgreementDialog sets it back to null.
     */
    private var agreementDialog: Dialog? = null
    /**
     * Text view inside the agreement dialog; each request step replaces its text with the reason
     * for the permission being asked, and the ?. calls do nothing before the dialog is built.
     */
    private var messageView: AppCompatTextView? = null
    /**
     * Last item handled by navigationListener or set by getFragmentByPath; a repeat selection of
     * it is ignored.
     */
    private var selectedMenuItem: MenuItem? = null
    /**
     * Index into fragments, not into the tab list, of the page now shown; showFragment hides
     * fragments[currentIndex] before switching.
     */
    private var currentIndex = 0
    private var lastBackPressTime = 0L
    /**
     * Tabs whose route yields no fragment are skipped, so a page's index here can be lower than
     * its tab's position in the list.
     */
    private var fragments: MutableList<Fragment> = mutableListOf()
    /**
     * Filled in the same loop as fragments, and mutableMapOf keeps insertion order, so positions
     * in its iteration order are used as fragments indexes by navigationListener and
     * getFragmentByPath.
     */
    private var indexToPath = mutableMapOf<Int, String>()
    /**
     * getValue throws for a path not listed, but it is reached only after checkNotNull on
     * pathToMenuId, which has the same three keys.
     */
    private val pathToIconRes = mapOf(
        "/mitefen/home" to R.drawable.skin_code_10000_src,
        "/mitefen/tab_bg" to R.drawable.skin_code_10001_src,
        "/mitefen/tab_album" to R.drawable.skin_code_10002_src
    )
    /**
     * Only these three paths have menu items; a tab with any other path that still yields a
     * fragment makes checkNotNull throw IllegalStateException inside the tab observer.
     */
    private val pathToMenuId = mapOf(
        "/mitefen/home" to R.id.navigation_0,
        "/mitefen/tab_bg" to R.id.navigation_1,
        "/mitefen/tab_album" to R.id.navigation_2
    )
    val logTag = "MainFragment"
    private val requiredPermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    )
    /**
     * Work list for the request chain: each step removes the permissions it handles, and
     * onRequestPermissionsResult uses what is left to decide whether the storage step still has to
     * run.
     */
    public var deniedPermissions = mutableListOf<String>()
    /**
     * The two request codes tell onRequestPermissionsResult which step of the chain just answered.
     */
    private val phoneStateRequestCode = 200
    private val storageRequestCode = 201

    /**
     * Scoped to the activity through activity!!, so first access throws if the fragment is
     * detached, and other fragments of the same activity get the same instance.
     */
    private val viewModel: MainViewModel by lazy {
        ViewModelProviders.of(activity!!).get(MainViewModel::class.java)
    }

    private val navigationListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            if (selectedMenuItem != null && selectedMenuItem == item) {
                return true
            }
            android.util.Log.d(logTag, "==item.itemId=" + item.itemId + "==index=")
            selectedMenuItem = item
            val bottomNav = requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)
            val menu = bottomNav.menu
            // The fragment is the one made for the item's path; the tracked tab type is chosen by
            // menu position. Positions beyond 2 are tracked as "home_show".
            for (i in 0 until menu.size()) {
                val itemAtI = menu.getItem(i)
                if (item.itemId == itemAtI.itemId) {
                    android.util.Log.d(logTag, "==index=$i")
                    // The tapped item is matched to a path, and that path's position in
                    // indexToPath is the fragments index. Example: tabs home, a failed tab and
                    // album give indexToPath {0: home, 2: album}, so tapping album gives pageIndex
                    // 1, which is fragments[1].
                    val pageIndex = indexToPath.values.indexOfFirst { pathToMenuId[it] == item.itemId }
                    if (pageIndex >= 0) showFragment(pageIndex)
                    val tabType = when (i) {
                        0 -> "home_show"
                        1 -> "tabcut_show"
                        2 -> "photo_show"
                        else -> "home_show"
                    }
                    // The event carries the tab type, then four literal "null" strings.
                    EventTracker.track(
                        "user_action",
                        listOf(
                            "tab",
                            tabType,
                            "null",
                            "null",
                            "null",
                            "null"
                        )
                    )
                }
            }
            // Returning true, including for the ignored repeat tap, lets the navigation view keep
            // the item shown as selected.
            return true
        }
    }

    /**
     * Builds the hint dialog from dialog_agreement_hint and keeps its message view so later steps
     * can change the text.
     */
    private fun showAgreementDialog() {
        if (agreementDialog != null) return
        val contentView = View.inflate(activity, R.layout.dialog_agreement_hint, null)
        messageView = contentView.findViewById(R.id.tvMsg)
        agreementDialog = DialogUtils.createDialog(activity, contentView)
    }

    /**
     * Skipped when fragmentManager is null; the dialog cannot be cancelled by the user and waits
     * in the "main" queue with tag "back".
     */
    private fun showBackDialog() {
        fragmentManager?.let { fm ->
            val dialog = BackDialog.newInstance()
            dialog.isCancelable = false
            DialogManager.queueOf("main").enqueue(DialogQueue.Item(dialog, "back", fm, 1))
        }
    }

    /**
     * Entry to the permission chain, run on first visibility and on each BooleanEventBus emission.
     * It stops at once on devices DeviceUtils reports as black, and otherwise rebuilds
     * deniedPermissions from scratch.
     */
    private fun checkPermissions() {
        if (DeviceUtils.isBlackDevice()) {
            AdLogger.withTag("BatteryTag").log("权限申请--》是否是黑设备或未知设备" + DeviceUtils.isBlackDevice())
            return
        }
        deniedPermissions.clear()
        for (perm in requiredPermissions) {
            // With no activity the check yields null, not true, so the permission is not added.
            if (activity?.let {
                    ContextCompat.checkSelfPermission(it, perm) != PackageManager.PERMISSION_GRANTED
                } == true) {
                AdLogger.withTag("BatteryTag").log("checkSelfPermission permission=" + perm)
                deniedPermissions.add(perm)
            }
        }
        if (deniedPermissions.isEmpty()) {
            AdLogger.withTag("BatteryTag").log("全部同意权限")
        } else {
            AdLogger.withTag("BatteryTag").log("requestPermissions permissions=" + deniedPermissions)
            requestMissingPermissions()
        }
    }

    /**
     * Safe to call when no dialog exists; clearing the field lets the next chain build a fresh
     * dialog.
     */
    private fun dismissAgreementDialog() {
        agreementDialog?.dismiss()
        agreementDialog?.cancel()
        agreementDialog = null
    }

    /**
     * Two presses less than 5000 ms apart exit: at t=0 the toast shows and the time is stored, at
     * t=3000 the difference 3000 < 5000 calls super and opens the home screen, and at t=6000 it
     * would only show the toast again. It always returns true, so the press counts as handled.
     */
    override fun onBackPressed(): Boolean {
        if (System.currentTimeMillis() - lastBackPressTime < 5000) {
            super.onBackPressed()
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
        } else {
            val toast = Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.BOTTOM, 0, 300)
            toast.show()
            lastBackPressTime = System.currentTimeMillis()
        }
        return true
    }

    /**
     * The AppInitializer steps are posted to the main dispatcher, so they run after onCreate
     * returns and are skipped if the fragment has no activity by then; onFragmentFirstVisible
     * repeats the same three calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GlobalScope.launch(Dispatchers.Main) {
            if (activity != null) {
                AppInitializer.prepare(activity!!)
                AppInitializer.configure(activity!!)
                AppInitializer.applyFlags(activity!!, true)
            }
        }
        handlePushIntent()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout must contain bottom_navigation and main_pager, which are looked up by id
        // throughout this class.
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the queue that the back and install dialogs are put on.
        DialogManager.release("main")
    }

    override fun onFragmentFirstVisible() {
        AdLogger.log("onFragmentFirstVisible=====enter")
        super.onFragmentFirstVisible()
        DialogManager.queueOf("main").dispatch()

        // Runs once per cold start, 3 s later; the day-alive report sends "2" for a new user and
        // "1" otherwise, and markStartReported follows it.
        if (MyApplication.isColdStart()) {
            ZMThreadUtils.runDelayed(3000L) {
                AdLogger.withTag("report online").log("MainFragment 冷启动 onLine 上报 ")
                EventTracker.report("online", listOf())
                if (Constants.dataStore.isNewUser) {
                    BigDataReportHelp.reportDayAlive(
                        "o",
                        listOf("2")
                    )
                } else {
                    BigDataReportHelp.reportDayAlive(
                        "o",
                        listOf("1")
                    )
                }
                MyApplication.markStartReported()
            }
        }

        if (activity != null) {
            // The background is set on BaseActivity.activity's window, while the colour is
            // resolved from this fragment's activity.
            BaseActivity.activity.window.decorView.background = ColorDrawable(
                ContextCompat.getColor(
                    activity!!,
                    R.color.light_white
                )
            )
            AppInitializer.prepare(activity!!)
            AppInitializer.configure(activity!!)
            AppInitializer.applyFlags(activity!!, true)
        }
        // Runs on each navTabs emission while the fragment is active. router.getParams gets the
        // full path, while only the part before "?" is used as the key. Example:
        // "/mitefen/tab_bg?x=1" gives the path "/mitefen/tab_bg".
        viewModel.navTabs.observe(this, object : androidx.lifecycle.Observer<List<NavTabEntity>> {
            override fun onChanged(tabs: List<NavTabEntity>?) {
                val bottomNav = requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)
                val menu = bottomNav.menu
                // Tab-list position of the last tab with selected == 1, since later tabs overwrite
                // it; 0 when none is marked.
                var selectedIndex = 0
                tabs?.forEachIndexed { index, tab ->
                    val params = router.getParams(tab.path)
                    val paramsStr = tab.path.split("?")
                    val path = paramsStr[0]
                    AdLogger.withTag(logTag).log("==========" + params.toString() + "====path==" + path)
                    // A null result drops the tab: it gets no indexToPath entry and no page, and
                    // its menu item is left as it is.
                    val fragment = router.createFragment(path, params)
                    if (fragment != null) {
                        indexToPath[index] = path
                        val menuId = checkNotNull(pathToMenuId[path]) { "" }
                        val menuItem = menu.findItem(menuId)
                        menuItem.setTitle(tab.name)
                        menuItem.setIcon(pathToIconRes.getValue(path))
                        // The second tab is hidden for new users
                        if (Constants.dataStore.isNewUser) {
                            menuItem.setVisible(index != 1)
                        } else {
                            menuItem.setVisible(true)
                        }
                        if (tab.selected == 1) {
                            selectedIndex = index
                        }
                        fragments.add(fragment)
                    }
                }
                // The selection is set before navigationListener is attached, so this programmatic
                // change does not reach the listener. showFragment is therefore called directly.
                // A tab whose page could not be made has no menu item to select.
                pathToMenuId[indexToPath[selectedIndex]]?.let { requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = it }
                // Converts the selected tab-list position to a fragments index: keys [0, 2] with
                // selectedIndex 2 give 1, and a selected tab that had no page gives -1, which is
                // raised to 0.
                showFragment(indexToPath.keys.indexOf(selectedIndex).coerceAtLeast(0))

                requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)
                    .setOnNavigationItemSelectedListener(navigationListener)
            }
        })
        
        // Null keeps each icon's own colours instead of tinting them.
        requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).itemIconTintList = null

        // Sticky, so a value posted before this registration is still delivered; dialogStyle is
        // unwrapped with !!, and nothing is queued while a splash fragment is current.
        LiveEventBus.get("update_gdtinstall", Int::class.java).observeSticky(this, object : Observer<Int> {
            override fun onChanged(dialogStyle: Int?) {
                GdtInstallUtil.requestGdtApk(true) { gdtApk: GDTApk ->
                    val currentFragment = Router.currentFragment
                    if (currentFragment is SplashAdFragment || currentFragment is SplashFragment) return@requestGdtApk
                    val dialog = GdtInstallDialog.newInstance()
                    // Once this flag has been written as true, later events only log; it is
                    // written before the dialog is enqueued.
                    val alreadyInPool = prefs(Kue.context).getBoolean("gdksdkdialog_add_pool", false)
                    if (!alreadyInPool) {
                        AdLogger.withTag("GdtInstallTag").log("应用内安装弹窗没展示，加入dialog池等待弹窗")
                        val fragmentManager = childFragmentManager
                        if (dialog.isAdded) {
                            dialog.dismissAllowingStateLoss()
                        }
                        prefs(Kue.context).edit {
                            putBoolean("gdksdkdialog_add_pool", true)
                        }
                        dialog.isCancelable = false
                        dialog.setDialogStyle(dialogStyle!!)
                        dialog.setGdtApk(gdtApk)
                        // Queued on childFragmentManager, while the back dialog uses the parent
                        // fragmentManager.
                        DialogManager.queueOf("main").enqueue(DialogQueue.Item(dialog, "install", fragmentManager, 101))
                    } else {
                        Log.d("GdtInstallTag", "应用内 安装弹窗正在展示")
                    }
                }
            }
        })

        // The Boolean value is ignored; each emission reruns the whole permission check.
        BooleanEventBus.observe2(this, object : Observer<Boolean> {
            override fun onChanged(b: Boolean?) {
                AdLogger.withTag("BatteryTag").log("热启动--》是否是黑设备或未知设备" + DeviceUtils.isBlackDevice())
                checkPermissions()
            }
        })
        
        checkPermissions()
    }

    /**
     * Clamps index to the last page. With no pages safeIndex is -1, and that, like a stale
     * currentIndex, throws IndexOutOfBoundsException, which is caught and logged. When index
     * equals currentIndex, the same page is hidden and then shown again in one transaction, so it
     * stays visible.
     */
    private fun showFragment(index: Int) {
        var safeIndex = index
        if (safeIndex >= fragments.size) {
            safeIndex = fragments.size - 1
        }
        try {
            val ft = childFragmentManager.beginTransaction()
            val currentFragment = fragments[safeIndex]
            val lastFragment = fragments[currentIndex]
            currentIndex = safeIndex
            ft.hide(lastFragment)
            if (!currentFragment.isAdded) {
                // The removal is committed in its own transaction before ft adds the page to
                // main_pager.
                childFragmentManager.beginTransaction().remove(currentFragment).commitAllowingStateLoss()
                ft.add(R.id.main_pager, currentFragment)
            }
            android.util.Log.d(logTag, "==currentFragment=" + currentFragment.javaClass.name)
            ft.show(currentFragment)
            ft.commitAllowingStateLoss()
        } catch (e: IndexOutOfBoundsException) {
            Log.e(logTag, e.toString())
            android.util.Log.d(logTag, "==IndexOutOfBoundsException=" + e.message)
        }
    }

    /**
     * Selects the tab for path and shows its page. The listener is detached while selectedItemId
     * is set, so the change records no tab event, and selectedMenuItem is synced by hand. An
     * unknown path returns fragments[0] without switching, and it returns null when there are no
     * pages.
     */
    fun getFragmentByPath(path: String): Fragment? {
        if (fragments.isEmpty()) return null
        var result = fragments[0]
        for ((index, entry) in indexToPath.entries.withIndex()) {
            if (entry.value == path) {
                val bottomNav = requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)
                bottomNav.setOnNavigationItemSelectedListener(null)
                bottomNav.selectedItemId = checkNotNull(pathToMenuId[path]) { "" }
                selectedMenuItem = bottomNav.menu.findItem(bottomNav.selectedItemId)
                bottomNav.setOnNavigationItemSelectedListener(navigationListener)
                showFragment(index)
                result = fragments[index]
                break
            }
        }
        return result
    }

    /**
     * Adds the page without hiding or showing any other; the parameter shadows the currentIndex
     * field.
     */
    private fun attachFragment(currentIndex: Int) {
        val ft = childFragmentManager.beginTransaction()
        val currentFragment = fragments[currentIndex]
        if (!currentFragment.isAdded) {
            childFragmentManager.beginTransaction().remove(currentFragment).commitAllowingStateLoss()
            ft.add(R.id.main_pager, currentFragment)
        }
        ft.commitAllowingStateLoss()
    }

    /**
     * After a phone-state answer, DeviceUtils is refreshed only if the first result was granted
     * (an interrupted request gives empty results), and the chain goes on to storage if anything
     * is still listed. A storage answer ends the chain whether it was granted or not.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        AdLogger.withTag("BatteryTag").log("onRequestPermissionsResult ===")
        if (requestCode == phoneStateRequestCode) {
            AdLogger.withTag("BatteryTag").log("设备权限回调")
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DeviceUtils.refreshPermissionState()
            }
            if (deniedPermissions.size > 0) {
                requestStoragePermission()
            } else {
                dismissAgreementDialog()
            }
        } else if (requestCode == storageRequestCode) {
            AdLogger.withTag("BatteryTag").log("存储权限回调")
            dismissAgreementDialog()
        }
    }

    /**
     * Builds the hint dialog, then starts at the phone-state step when that permission is missing,
     * or else at storage.
     */
    private fun requestMissingPermissions() {
        showAgreementDialog()
        if (deniedPermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            requestPhoneStatePermission()
        } else {
            requestStoragePermission()
        }
    }

    private fun requestPhoneStatePermission() {
        if (deniedPermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            // Removed before the time check, so a skipped request is not retried later in the same
            // chain.
            deniedPermissions.remove(Manifest.permission.READ_PHONE_STATE)
            messageView?.setText(getString(R.string.msg_phonestate))
            // Only ask again once the configured interval since the last request has passed
            if (System.currentTimeMillis() - Constants.dataStore.lastPhoneStateRequestTime > Constants.dataStore.requestIntervalMs) {
                AdLogger.withTag("BatteryTag").log("超过时间请求设备权限")
                Constants.dataStore.lastPhoneStateRequestTime = System.currentTimeMillis()
                requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), phoneStateRequestCode)
            } else {
                AdLogger.withTag("BatteryTag").log("未超过时间禁止请求设备权限")
                requestStoragePermission()
            }
        } else {
            requestStoragePermission()
        }
    }

    /**
     * Both storage permissions are removed and requested together. When it is too soon or nothing
     * is missing the chain ends here; otherwise the dialog is dismissed in the storage callback.
     */
    private fun requestStoragePermission() {
        if (deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) ||
            deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                deniedPermissions.remove(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                deniedPermissions.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            messageView?.setText(getString(R.string.msg_storage))
            if (System.currentTimeMillis() - Constants.dataStore.lastStorageRequestTime > Constants.dataStore.requestIntervalMs) {
                AdLogger.withTag("BatteryTag").log("超过时间请求存储权限")
                Constants.dataStore.lastStorageRequestTime = System.currentTimeMillis()
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), storageRequestCode)
            } else {
                AdLogger.withTag("BatteryTag").log("未超过时间禁止请求存储权限")
                dismissAgreementDialog()
            }
        } else {
            dismissAgreementDialog()
        }
    }

    /**
     * Uses fixed positions in fragments, not indexToPath; an unknown path gives the first page,
     * and the second or third path needs at least two or three pages or it throws
     * IndexOutOfBoundsException.
     */
    fun resolveFragment(path: String): Fragment? {
        if (fragments.isEmpty()) return null
        return when (path) {
            "/mitefen/main" -> fragments[0]
            "/module_task/active" -> fragments[1]
            "/module_mine/index" -> fragments[2]
            else -> fragments[0]
        }
    }

    /**
     * If WebUrls.hostUrl parses with no host, the raw string is compared instead, and an empty one
     * matches nothing. The url's scheme must be http or https in any case, and the hosts are
     * compared ignoring case.
     */
    private fun isHostUrl(url: String): Boolean {
        val base = WebUrls.hostUrl
        val baseHost = Uri.parse(base).host ?: base
        if (baseHost.isEmpty()) return false
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.toLowerCase()
        return (scheme == "http" || scheme == "https") && baseHost.equals(uri.host, ignoreCase = true)
    }

    /**
     * The key is per user; with no stored value the time is 0, so it returns true.
     */
    private fun isBackPressExpired(): Boolean {
        val storedTime = prefs(Kue.context).getLong("onBackPress_" + Constants.dataStore.userId, 0)
        return System.currentTimeMillis() > storedTime
    }

    fun handlePushIntent() {
        GlobalScope.launch(Dispatchers.Main) {
            // The launch intent's "push" extra is handled once: the main, home and mine paths do
            // nothing, URLs on the web host open in "/module_task/page" with a url parameter, and
            // any other value goes to Router.navigateTo.
            val pushUrl = activity?.intent?.getStringExtra("push")
            if (!TextUtils.isEmpty(pushUrl)) {
                when {
                    pushUrl == "/mitefen/main" || pushUrl == "/mitefen/home" -> {}
                    pushUrl == "/module_mine/index" -> {}
                    pushUrl != null && isHostUrl(pushUrl) -> {
                        Router.navigate("/module_task/page", mapOf("url" to pushUrl))
                    }
                    pushUrl != null -> {
                        Router.navigateTo(pushUrl)
                    }
                }
                // Clearing the extra and the stored push fields keeps the same push from being
                // handled again.
                activity?.intent?.removeExtra("push")
                Constants.dataStore.pushAction = "none"
                Constants.dataStore.pushParam = ""
            }
        }

        // Sticky, so a push posted before onCreate still arrives; the same routing rules apply
        // except for "/mitefen/home".
        LiveEventBus.get("PUSHGO", Intent::class.java).observeSticky(this, object : Observer<Intent> {
            override fun onChanged(intent: Intent?) {
                GlobalScope.launch(Dispatchers.Main) {
                    val pushUrl = intent?.getStringExtra("push")
                    if (!TextUtils.isEmpty(pushUrl)) {
                        when {
                            // Unlike the launch-intent branch, "/mitefen/home" is not
                            // listed here, so it goes to Router.navigateTo.
                            pushUrl == "/mitefen/main" -> {}
                            pushUrl == "/module_mine/index" -> {}
                            pushUrl != null && isHostUrl(pushUrl) -> {
                                Router.navigate("/module_task/page", mapOf("url" to pushUrl))
                            }
                            pushUrl != null -> {
                                Router.navigateTo(pushUrl)
                            }
                        }
                        // The extra removed is the one on the activity's intent, while the URL
                        // came from the event's intent.
                        activity?.intent?.removeExtra("push")
                        Constants.dataStore.pushAction = "none"
                        Constants.dataStore.pushParam = ""
                    }
                }
            }
        })
    }
}
