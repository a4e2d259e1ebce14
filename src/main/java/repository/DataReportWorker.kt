package repository

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.bravavik.android.cd.c

class DataReportWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    /**
     * Always reports success, so WorkManager never retries this work.
     */
    override fun doWork(): Result {

        c.e(c.b, 0, 1, null)


        return Result.success()
    }
}
