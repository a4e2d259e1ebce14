package com.android.sdk.lib.common

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/** Base of the app's activities: an AppCompat activity that can show a toast. */
open class BaseActivity : AppCompatActivity() {
    fun toast(message: String, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(this, message, duration).show()
    }
}
