package com.bravavik.android.operate

import androidx.fragment.app.Fragment
import com.bravavik.android.checker.FragmentChecker

/** The home tab's check for operate pop-ups: they show only while [fragment] is on screen. */
class OperateCallback(fragment: Fragment) : FragmentChecker(fragment)
