/*
 * Supplies the GameViewModel scoped to the given fragment, so repeated calls for the same fragment
 * return the same retained instance.
 */
package com.mx.brivonix.task.component

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.mx.brivonix.task.viewmodel.GameViewModel

class GameViewModelFactory(private val fragment: Fragment) : () -> GameViewModel {
    override fun invoke(): GameViewModel {
        return ViewModelProviders.of(fragment).get(GameViewModel::class.java)
    }
}
