/*
 * WorkManager worker that calls EventTracker.report with "online" on each run and always returns
 * success, so it is never retried.
 */
package repository

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.bravavik.android.tracking.EventTracker

class DataReportWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {

        EventTracker.report("online")


        return Result.success()
    }
}
