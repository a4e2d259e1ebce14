/*
 * Shows one category of camera backgrounds in a two-column staggered grid, loaded through
 * WallpaperViewModel with the type and category id given to newInstance. Setup waits until the
 * fragment is first visible: it reads the arguments, wires the grid, requests page 1 and observes
 * three streams. Tapping an item stores it in clickData and asks the view model whether a check is
 * needed. The answer routes to the ad page with that item, and a bus event reloads page 1.
 */
package com.mx.mitefen.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mx.mitefen.R
import com.mx.mitefen.adapter.HomePagerChildAdapter
import com.mx.mitefen.data.CameraBg
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.zm.common.BaseFragment
import com.zm.common.Kue
import configs.kuePreferences
import kotlinx.android.synthetic.main.fragment_homepager.*

@Route(path = "/mitefen/homepager")
class HomePagerFragment : BaseFragment() {
  private var type = 1
  private var categoryId = 0
  // Set by each item tap before the check request, so it is initialized when checkResult arrives;
  // a result with no prior tap would throw.
  private lateinit var clickData: CameraBg
  private var cameraBgs = mutableListOf<CameraBg>()
  private val viewModel: WallpaperViewModel by lazy {
    ViewModelProviders.of(this).get(WallpaperViewModel::class.java)
  }

  private val homePagerAdapter by lazy {
    HomePagerChildAdapter().apply {
      setOnItemClickListener { adapter, _, position ->
        clickData = adapter.data[position] as CameraBg
        viewModel.checkIsNeedCheck("background", (this.data[position] as CameraBg).id, 1)
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_homepager, container, false)
  }

  override fun onFragmentFirstVisible() {
    super.onFragmentFirstVisible()
    // Keys must match those written by newInstance; missing values fall back to type 1 and
    // category 0.
    arguments?.let {
      type = it.getInt("type", 1)
      categoryId = it.getInt("category_id", 0)
    }
    rvHomePager.setHasFixedSize(true)
    rvHomePager.itemAnimator = null
    val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    rvHomePager.layoutManager = manager
    rvHomePager.adapter = homePagerAdapter
    rvHomePager.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Holds the first fully visible position of each of the two spans. When scrolling stops
        // and either column's first fully visible item is position 1, span assignments are
        // invalidated so the layout re-places items.
        val positions = IntArray(2)
        manager.findFirstCompletelyVisibleItemPositions(positions)
        if (newState == RecyclerView.SCROLL_STATE_IDLE && (positions[0] == 1 || positions[1] == 1)) {
          manager.invalidateSpanAssignments()
        }
      }
    })
    viewModel.loadCameraBg(type, categoryId, 1)
    viewModel.cameraBg.observe(this, Observer {
      // A non-null but empty list leaves the grid unchanged and shows no toast; only a null list
      // shows the error message.
      if (null != it?.data && !it.data.isEmpty()) {
        cameraBgs = it.data as MutableList<CameraBg>
        homePagerAdapter.setNewData(cameraBgs)
      }
      if (null == it?.data) {
        this.toast(it.error_message)
      }
    })
    // The check result is negated into isvip, so true means not VIP; the saved cutout background
    // selection is reset to -1 before navigating.
    viewModel.checkResult.observe(this, Observer {
      val editor = kuePreferences(Kue.getContext()).edit()
      editor.putInt("CUT_OUT_SEL_BG", -1)
      editor.apply()
      router.navigate(
        "/mitefen/hotad",
        mapOf(
          Pair("sortId", clickData.id),
          Pair("isvip", !(it)),
          Pair("showurl", clickData.list),
          Pair("lockType", clickData.lock_type)
        )
      )
    })
    // Only a true event reloads; it always requests page 1 with the current type and category.
    LiveEventBus.get("update_homepager_lock", Boolean::class.java).observe(this, Observer {
      if (it) {
        viewModel.loadCameraBg(type, categoryId, 1)
      }
    })
  }

  companion object {
    fun newInstance(type: Int, categoryId: Int): Fragment {
      return HomePagerFragment().apply {
        arguments = Bundle().apply {
          putInt("type", type)
          putInt("category_id", categoryId)
        }
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

}
