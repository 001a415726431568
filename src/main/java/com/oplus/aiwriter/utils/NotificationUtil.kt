/*
 * Builds a notification that opens the system app-details settings screen for this package when
 * tapped, and cancels the notification with id 1. createKitNotification first checks whether
 * notifications are enabled, but it only logs the result. It then ensures the channel exists and
 * builds a big-text notification with a bitmap small icon and an immutable PendingIntent. Posting
 * the notification is left to the caller.
 */
package com.oplus.aiwriter.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import android.net.Uri
import com.oplus.aiwriter.common.resources.R

object NotificationUtil {
    @JvmStatic
    private fun canSendNotification(notificationManager: NotificationManager): Boolean {
        // areNotificationsEnabled is consulted only when SystemVersionUtils.isAndroid12OrLater()
        // is true. Otherwise the method always reports true.
        if (SystemVersionUtils.isAndroid12OrLater() && !notificationManager.areNotificationsEnabled()) {
            KitLog.error("NotificationUtil", "can not send notification, because the notifications from the calling package are blocked")
            return false
        }
        return true
    }

    @JvmStatic
    private fun createNotificationChannel(context: Context, notificationManager: NotificationManager): String {
        val notificationId = context.getString(R.string.kit_service_notification_id)
        val notificationName = context.getString(R.string.kit_service_notification_name)
        // Safe to repeat on every build: for an existing id the platform keeps the channel and the
        // importance the user chose.
        notificationManager.createNotificationChannel(
                NotificationChannel(
                        notificationId,
                        notificationName,
                        NotificationManager.IMPORTANCE_DEFAULT
                )
        )
        // The returned id is used both as the builder's channel and in setChannelId.
        return notificationId
    }

    @JvmStatic
    fun createKitNotification(context: Context): Notification? {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A false result is only logged. A notification is still built and returned, so this
        // function never returns null.
        if (!canSendNotification(notificationManager)) {
            KitLog.warn("NotificationUtil", "areNotificationsEnabled false")
        }
        val editorNotificationId = createNotificationChannel(context, notificationManager)
        val editorNotificationTitle = context.getString(R.string.kit_service_notification_title)
        val editorNotificationContent = context.getString(R.string.kit_jump_to_app_settings)
        // The intent targets the settings package with APPLICATION_DETAILS_SETTINGS and data
        // "package:<packageName>", which opens this app's details page.
        var activityToJump: Intent? = Intent()
        activityToJump?.setPackage("com.android.settings")
        activityToJump?.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
        activityToJump?.addCategory(Intent.CATEGORY_DEFAULT)
        activityToJump?.setData(Uri.fromParts("package", context.packageName, null))

        // Fixed request code 1 with FLAG_UPDATE_CURRENT, so repeated builds reuse one
        // PendingIntent and refresh its contents. FLAG_IMMUTABLE stops other apps from changing
        // the intent.
        val resultPendingIntent: PendingIntent = PendingIntent.getActivity(
                context, 1, activityToJump,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return Notification.Builder(context, editorNotificationId)
                .setStyle(Notification.BigTextStyle().bigText(editorNotificationContent))
                .setSmallIcon(createIconFromResource(context, R.drawable.ic_kit_launcher))
                .setContentTitle(editorNotificationTitle)
                .setContentText(editorNotificationContent)
                .setContentIntent(resultPendingIntent)
                .setChannelId(editorNotificationId)
                .setGroup("com.oplus.aiwriter.KITSERVICE")
                .build()
    }

    @JvmStatic
    private fun createIconFromResource(context: Context, resId: Int): Icon {
        // Decodes the resource to a bitmap and wraps it as the small icon.
        return Icon.createWithBitmap(BitmapFactory.decodeResource(context.getResources(), resId))
    }

    @JvmStatic
    fun removeKitNotification(context: Context) {
        KitLog.debug("NotificationUtil","removeKitNotification")
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // runCatching turns a failing cancel into a log entry instead of an exception.
        runCatching { notificationManager.cancel(1) }.onFailure {
            KitLog.error("NotificationUtil","removeKitNotification error, $it")
        }
    }
}
