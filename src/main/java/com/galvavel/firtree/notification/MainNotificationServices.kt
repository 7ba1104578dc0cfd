/*
 * Runs a foreground service that shows a custom-layout notification with the app name and splash
 * text. onStartCommand reads a RefreshOpportunity from the intent extras, falling back to Init,
 * then on a main-thread scope builds the notification data on Dispatchers.Default and passes the
 * built notification to startForeground. Tapping the notification's container fires contentIntent,
 * which opens the activity that OutsideEventIntentFactory builds for PermanentNotificationDefault.
 * Any failure in that coroutine goes to CrashReporter instead of crashing the service.
 */
package com.galvavel.firtree.notification

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.widget.RemoteViews
import app.capture.CrashReporter
import androidx.core.app.NotificationCompat
import codec.StringDecoder
import com.android.base.application.BaseApp
import com.android.base.helper.Logger
import com.galvavel.firtree.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainNotificationServices : Service() {

    companion object {
        private val TAG = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        /**
         * Fixed id for startForeground; getNotificationId lets other code refer to the same
         * notification.
         */
        private val notificationId = 20000
        fun getNotificationId() = notificationId

        /**
         * Held in the companion, so every instance of the service shares this one main-thread
         * scope.
         */
        private val scope = MainScope()
    }

    /**
     * Created once per service instance and reused by each buildNotification call, so each call
     * overwrites the texts and click intent of the same views.
     */
    private val remoteViews by lazy {
        RemoteViews(BaseApp.instance().packageName, R.layout.small_notification)
    }

    /**
     * FLAG_IMMUTABLE is added only from API 23 (M) on, where the constant exists.
     */
    val pendingIntentFlag by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
    }

    /**
     * Evaluated while the service is constructed, which reads pendingIntentFlag; that lazy
     * delegate is declared above, so it already exists at this point. With FLAG_UPDATE_CURRENT, a
     * later intent with request code 10001 replaces the extras of this one.
     */
    private val contentIntent = PendingIntent.getActivity(
        BaseApp.instance(),
        10001,
        OutsideEventIntentFactory.createIntent(BaseApp.instance(), OutsideEvent.PermanentNotificationDefault),
        pendingIntentFlag
    )

    /**
     * The title, text and click handler are written into remoteViews inside apply, before build is
     * called on the builder that already holds those views.
     */
    fun buildNotification(info: NotificationInfo): Notification {
        return NotificationCompat.Builder(
            BaseApp.instance(),
            NotificationChannelHelper.ensureDefaultChannel()
        )
            .setSmallIcon(R.mipmap.ic_launcher)
            .setCustomContentView(remoteViews)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setAutoCancel(false)
            .apply {
                remoteViews.setTextViewText(R.id.title, info.title)
                remoteViews.setTextViewText(R.id.text, info.content)
                remoteViews.setOnClickPendingIntent(R.id.container, contentIntent)
            }
            .build()
    }

    fun buildNotificationData(opportunity: RefreshOpportunity): NotificationInfo {
        return NotificationInfo.instance
            .apply {
                title = BaseApp.instance().getString(R.string.app_name)
                content = BaseApp.instance().getString(R.string.splash_content)
            }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.d(TAG, StringDecoder.decode(byteArrayOf(), byteArrayOf()) + intent + StringDecoder.decode(byteArrayOf(), byteArrayOf()) + flags + StringDecoder.decode(byteArrayOf(), byteArrayOf()) + startId)
        (intent?.getSerializableExtra(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            ?.let { it as? RefreshOpportunity } ?: RefreshOpportunity.Init)
            .also { opportunity ->
                scope.launch {
                    // Failures while building or showing the notification are reported
                    runCatching {
                        // Only the data is built off the main thread; withContext resumes on the
                        // main scope, so startForeground runs on the main thread.
                        val info = withContext(Dispatchers.Default) {
                            buildNotificationData(opportunity)
                        }
                        startForeground(getNotificationId(), buildNotification(info))
                    }.onFailure { CrashReporter.reportException(it) }
                }
                Logger.log(TAG, StringDecoder.decode(byteArrayOf(), byteArrayOf()) + opportunity)
            }
        // If the system kills the service, it is not recreated until a new start request arrives.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): Binder? {
        return null
    }

}
