/*
 * Shows a loading dialog whose message is set through setContent before showing; the message is
 * saved in the state bundle so a recreated fragment shows it again.
 */
package com.zm.common.component

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** A "working on it" dialog with a line of text: [LoadingProgressDialog], hosted as a fragment. */
class CommonLoadingDialog : DialogFragment() {
    private var content: String = ""

    fun setContent(content: String): CommonLoadingDialog {
        this.content = content
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the message after recreation, since a recreated fragment is built without
        // setContent being called.
        savedInstanceState?.getString(KEY_CONTENT)?.let { content = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_CONTENT, content)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        LoadingProgressDialog(requireContext()).setMessage(content)

    private companion object {
        const val KEY_CONTENT = "content"
    }
}
