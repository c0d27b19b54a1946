// Stand-in for the Close chat SDK's CloseChannelNotification (com.thecloseapp.close:close-channel, not served).
package com.thecloseapp.close.channel.sdk

import android.content.Intent

/** A chat notification that started the app: which channel to open, and in which view. */
class CloseChannelNotification(val channelId: String, val openInInfoView: Boolean) {

    companion object {
        const val EXTRA_CHANNEL_ID = "com.thecloseapp.close.channel.sdk.CHANNEL_ID"
        const val EXTRA_OPEN_IN_INFO_VIEW = "com.thecloseapp.close.channel.sdk.OPEN_IN_INFO_VIEW"

        /** The notification [intent] carries, or null when it carries no chat notification. */
        @JvmStatic
        fun from(intent: Intent?): CloseChannelNotification? {
            val channelId = intent?.getStringExtra(EXTRA_CHANNEL_ID) ?: return null
            return CloseChannelNotification(channelId, intent.getBooleanExtra(EXTRA_OPEN_IN_INFO_VIEW, false))
        }
    }
}
