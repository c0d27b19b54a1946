// Stand-in for the Close chat SDK's CloseChannelController (com.thecloseapp.close:close-channel, not served):
// opens the SDK's chat screen (ChatFragment) for a channel of the stand-in's ChatStore over the caller's screen.
package com.thecloseapp.close.channel.sdk

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.garnoro.close.data.ChatStore
import com.garnoro.close.ui.chat.ChatFragment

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

    /** Shows the info screen (the users) of the channel [channelId]; an unknown channel opens nothing. */
    fun openChannelInfoView(activity: Activity, channelId: String?) {
        open(activity, channelId, true)
    }

    /**
     * Shows the messages screen of the channel [channelId], a null one meaning the last channel
     * opened; [onError] is told when there is no such channel.
     */
    fun openChannelMessagesView(
        activity: Activity,
        channelId: String?,
        onSuccess: () -> Unit = {},
        onError: (CloseChannelError) -> Unit = {},
    ) {
        if (open(activity, channelId, false)) onSuccess() else onError(CloseChannelError("No chat channel $channelId"))
    }

    private fun open(activity: Activity, channelId: String?, infoView: Boolean): Boolean {
        val channel = ChatStore.channel(channelId) ?: return false
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager ?: return false
        ChatStore.lastChannelId = channel.channelId
        fragments.beginTransaction()
            .add(android.R.id.content, ChatFragment.newInstance(channel.channelId, infoView), TAG)
            .addToBackStack(TAG)
            .commit()
        return true
    }

    companion object {
        /** The tag of the chat screen in the activity's fragments. */
        const val TAG = "com.thecloseapp.close.channel.sdk.CHAT"

        @Volatile
        private var instance: CloseChannelController? = null

        @JvmStatic
        fun getInstance(context: Context): CloseChannelController =
            instance ?: synchronized(this) {
                instance ?: CloseChannelController().also { instance = it }
            }
    }
}
