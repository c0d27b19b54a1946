package com.bumptech.glide

import androidx.core.app.NotificationManagerCompat

/** Base of the app's argument objects (e.g. Ranking2), with the text and notification helpers. */
abstract class e_2 {
    companion object {
        /** [name] with its first letter in upper case. */
        @JvmStatic
        fun d(name: String): String = name.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }

        /**
         * Whether notifications of [channelId] reach the user: notifications are allowed for the
         * app and the channel (when it exists) is not switched off.
         */
        @JvmStatic
        fun u(manager: NotificationManagerCompat, channelId: String): Boolean {
            if (!manager.areNotificationsEnabled()) return false
            val channel = manager.getNotificationChannelCompat(channelId) ?: return true
            return channel.importance != NotificationManagerCompat.IMPORTANCE_NONE
        }
    }
}
