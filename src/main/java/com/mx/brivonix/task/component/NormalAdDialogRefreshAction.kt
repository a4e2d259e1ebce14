/*
 * Reloads the shared normal ad dialog's content when invoked.
 */
package com.mx.brivonix.task.component

object NormalAdDialogRefreshAction:Function0<Unit>{
    override fun invoke() {
        WVJBWebViewHelper.getNormalAdDialog().refresh()
    }
}
