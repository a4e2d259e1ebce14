package com.mx.brivonix.task.component

/**
 * Asks the shared helper's view model to show the ad dialog.
 */
object ShowGameAdDialogAction : () -> Unit {
    override fun invoke() {
        with(WVJBWebViewHelper.instance) {
            viewModel.showAdDialog()
        }
    }
}
