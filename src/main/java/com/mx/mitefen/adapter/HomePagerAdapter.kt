/*
 * Supplies one page per title to a FragmentPagerAdapter, and only the current page is resumed.
 * Each page is a HomePagerFragment created with 1 and its position.
 */
package com.mx.mitefen.adapter

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mx.mitefen.component.HomePagerFragment

@SuppressLint("WrongConstant")
class HomePagerAdapter(fm: FragmentManager, data: Array<String>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val titles: Array<String> = data


    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int): Fragment {
        return HomePagerFragment.newInstance(1, position)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    /**
     * Returning POSITION_NONE makes the pager treat every page as changed when
     * notifyDataSetChanged is called.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }
}
