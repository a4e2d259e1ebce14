/*
 * Supplies ViewPager pages for a list of categories, one page per CategoryEntity. The first page
 * is a WallpaperFirstFragment, and every later page is a WallpaperOtherFragment built from that
 * category's id, position and name. All pages share the adapter's type, and only the visible page
 * is resumed.
 */
package com.mx.mitefen.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.mx.mitefen.component.WallpaperFirstFragment
import com.mx.mitefen.component.WallpaperOtherFragment
import com.mx.mitefen.data.CategoryEntity

@SuppressLint("WrongConstant")
class WallpaperChildPageAdapter(
    fm: FragmentManager, private val type: Int, private val data: List<CategoryEntity>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Fragment {
        if (position == 0) {
            // Page 0 ignores data[0].id and passes -1 instead.
            return WallpaperFirstFragment.Factory.newInstance(type, -1)
        }
        return WallpaperOtherFragment.newInstance(
            type,
            data[position].id,
            position,
            data[position].name
        )
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Throws if the category name is null.
        return data[position].name!!
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * POSITION_NONE makes the pager drop and re-instantiate each page on notifyDataSetChanged.
     * Because ids equal positions, FragmentPagerAdapter reattaches any fragment already stored
     * under that id instead of calling getItem again.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }
}
