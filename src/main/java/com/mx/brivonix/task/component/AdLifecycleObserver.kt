/*
 * When its fragment reaches ON_DESTROY, this observer unregisters itself from that fragment's
 * lifecycle and destroys the ad view held by the shared WVJBWebViewHelper, if one exists.
 */
package com.mx.brivonix.task.component

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class AdLifecycleObserver(private val fragment: Fragment) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner : LifecycleOwner?){
        fragment.lifecycle.removeObserver(this)
        WVJBWebViewHelper.instance.adView?.destroy()
    }
}
