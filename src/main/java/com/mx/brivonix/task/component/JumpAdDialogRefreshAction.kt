/*
 * Asks the shared jump ad dialog to reload its content when invoked.
 */
package com.mx.brivonix.task.component

object JumpAdDialogRefreshAction:Function0<Unit>{
    override fun invoke() {
        WVJBWebViewHelper.getJumpAdDialog().refresh()
    }
}
