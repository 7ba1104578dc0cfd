/*
 * Provides a JobScheduler path for the startup work. scheduleJob registers a persisted, periodic
 * job that needs any network. Each run calls InitializeService.init on a background thread and
 * then reports completion.
 */
package com.galvavel.firtree.component.service

import android.annotation.SuppressLint
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import app.capture.CrashReporter
import app.info.BuildInfo
import com.android.base.application.BaseApp
import com.android.base.helper.ThreadHelper
import codec.StringDecoder

@SuppressLint("NewApi")
class InitializeJobService : JobService() {

    private var jobParameters: JobParameters? = null

    override fun onStartJob(jobParameters: JobParameters): Boolean {
        this.jobParameters = jobParameters
        // Work is handed to ThreadHelper, so returning true tells the system the job stays running
        // until jobFinished is called.
        ThreadHelper.getInstance().scheduleDirect {
            initialize()
            // The true flag asks the scheduler to reschedule this run.
            jobFinished(this.jobParameters, true)
        }
        return true
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        // Returning false means a stopped run is not retried.
        return false
    }

    private fun initialize() {
        InitializeService.init(applicationContext)
    }

    companion object {

        fun scheduleJob(context: Context, e: Exception) {
            val jobScheduler = BaseApp.instance().getSystemService(StringDecoder.decode(byteArrayOf(), byteArrayOf())) as JobScheduler
            // The job id is the app's versionCode, so scheduling again from the same build
            // replaces the earlier job.
            val builder = JobInfo.Builder(BuildInfo.versionCode, ComponentName(BaseApp.instance().packageName, InitializeJobService::class.java.name))
            if (jobScheduler.schedule(builder.setPeriodic((30 * 1000).toLong()).setPersisted(true).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build()) == JobScheduler.RESULT_FAILURE) {
                // The exception that led here is reported only when scheduling returns
                // RESULT_FAILURE.
                CrashReporter.reportException(e)
            }
        }
    }
}
