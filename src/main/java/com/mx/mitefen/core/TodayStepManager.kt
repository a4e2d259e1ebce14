/*
 * Starts the step-counting service; a repeat call while it runs just delivers another start
 * command.
 */
package com.mx.mitefen.core

import android.app.Application
import android.content.Intent

/** Starts the step counter ([TodayStepService]). */
object TodayStepManager {
    fun startTodayStepService(application: Application) {
        application.startService(Intent(application, TodayStepService::class.java))
    }
}
