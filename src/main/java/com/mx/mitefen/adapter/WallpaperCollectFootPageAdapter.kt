/*
 * Builds a tabbed pager of collection pages. data supplies the tab titles and the page count. Each
 * page is a CollectFootChildFragment that gets pageType plus a mode: 2 for the first tab and 1 for
 * every other tab.
 */
package com.mx.mitefen.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.mx.mitefen.component.CollectFootChildFragment

class WallpaperCollectFootPageAdapter(
    fm: FragmentManager, private val data: List<String>, private val pageType: Int
) : FragmentPagerAdapter(fm) {
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Fragment {
        // With three titles, for example, positions 1 and 2 both get mode 1.
        return if (position == 0) {
            CollectFootChildFragment.newInstance(2, pageType)
        } else {
            CollectFootChildFragment.newInstance(1, pageType)
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return data[position]
    }

    /**
     * Ids equal positions, so each fragment is found again by its index-based tag.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every page is re-instantiated after notifyDataSetChanged.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }
}
