/*
 * Backs a top-level wallpaper pager whose tab titles and count come from data. Position 0 becomes
 * WallpaperChildFragment.newInstance(2) and every other position becomes newInstance(1). Only the
 * current fragment reaches the resumed state.
 */
package com.mx.mitefen.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.mx.mitefen.component.WallpaperChildFragment

@SuppressLint("WrongConstant")
class WallpaperPageAdapter(fm: FragmentManager, private val data: List<String>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Fragment {
        return if (position == 0) {
            WallpaperChildFragment.newInstance(2)
        } else {
            WallpaperChildFragment.newInstance(1)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * POSITION_NONE forces each page to be re-instantiated on notifyDataSetChanged, while
     * getItemId keeps the same tag for each index.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }
}
