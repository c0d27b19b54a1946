// Stand-in for the Close chat SDK's CloseChannelController (com.thecloseapp.close:close-channel, not served):
// the organiser chat service can't be reached here, so no chat screen is opened.
package com.thecloseapp.close.channel.sdk

import android.app.Activity
import android.content.Context

/**
 * One controller per process, as [getInstance] hands out. The channel properties the app stores
 * are kept here; with no chat service there is nothing to send them to.
 */
class CloseChannelController private constructor() {

    private val channelProperties = LinkedHashMap<String, String>()

    /** Keeps [additionalFields] (later values replace earlier ones under the same key). */
    fun storeChannelProperties(
        additionalFields: Map<String, String>,
        onSuccess: () -> Unit,
        onError: (CloseChannelError) -> Unit,
    ) {
        synchronized(channelProperties) {
            channelProperties.putAll(additionalFields)
        }
        onSuccess()
    }

    /** The channel's info screen belongs to the SDK; nothing is opened. */
    fun openChannelInfoView(activity: Activity, channelId: String?) {
    }

    /**
     * The messages screen belongs to the SDK; nothing is opened and [onError] is told so.
     * A null [channelId] means the last channel opened.
     */
    fun openChannelMessagesView(
        activity: Activity,
        channelId: String?,
        onSuccess: () -> Unit = {},
        onError: (CloseChannelError) -> Unit = {},
    ) {
        onError(CloseChannelError("The chat service is not available"))
    }

    companion object {
        @Volatile
        private var instance: CloseChannelController? = null

        @JvmStatic
        fun getInstance(context: Context): CloseChannelController =
            instance ?: synchronized(this) {
                instance ?: CloseChannelController().also { instance = it }
            }
    }
}
