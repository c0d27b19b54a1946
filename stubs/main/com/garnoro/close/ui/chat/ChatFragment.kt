// Stand-in for the Close chat SDK's ChatFragment (the vendored chat SDK, com.thecloseapp.close:close-channel, not served):
// the screen of one chat channel from the stand-in's ChatStore: its messages (or, as the info view, its users),
// a field to write a message and a button to send it.
package com.garnoro.close.ui.chat

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.model.ChatMessage
import chatmessages.QueueItem
import chattypes.MessageState
import com.garnoro.close.api.facade.ChatMessageApiFacade
import com.garnoro.close.data.ChatStore
import com.garnoro.close.model.transfer.AllMarkChatMessageUuids
import com.garnoro.close.model.transfer.ChatMessageUuid
import com.garnoro.close.ui.chat.settings.ChatUsersInfoView
import java.util.UUID

/** The screen that shows one chat. */
open class ChatFragment : Fragment(), ChatHost, ChatScreen {

    var adapter: ChatAdapter? = null
        private set
    var recyclerView: RecyclerView? = null
        private set
    var input: EditText? = null
        private set
    var sendButton: ImageButton? = null
        private set

    private val facade = ChatMessageApiFacade()

    private val channel get() = ChatStore.channel(requireArguments().getString(ARG_CHANNEL_ID))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val chat = channel?.chat
        if (requireArguments().getBoolean(ARG_INFO_VIEW)) {
            return ChatUsersInfoView(context, null).apply {
                this.chat = chat
                this.show = chat?.show
                setBackgroundColor(0xFFFFFFFF.toInt())
                isClickable = true
            }
        }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            isClickable = true
        }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
        }
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val bar = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        val field = EditText(context)
        val send = ImageButton(context).apply {
            setImageResource(android.R.drawable.ic_menu_send)
            setOnClickListener { send() }
        }
        bar.addView(field, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(send, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val adapter = ChatAdapter(chat?.id ?: 0L, activity).also { it.chatFragment = this }
        list.adapter = adapter
        this.adapter = adapter
        recyclerView = list
        input = field
        sendButton = send
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val chat = channel?.chat ?: return
        val adapter = adapter ?: return
        ChatStore.messages(chat.id).observe(viewLifecycleOwner) { messages ->
            adapter.setMessages(messages)
            recyclerView?.scrollToPosition(adapter.itemCount - 1)
            val unreceived = messages.map { it.uuid }.filter { it !in ChatStore.receivedUuids }
            if (unreceived.isNotEmpty()) {
                facade.markChatMessagesAsReceived(
                    AllMarkChatMessageUuids().apply { insertedChatMessageUuids = ArrayList(unreceived.map { ChatMessageUuid(it) }) },
                    {}, {},
                )
            }
        }
    }

    /** Sends what the field holds: shown as the user's queued message until the service has it. */
    fun send() {
        val chatId = channel?.chat?.id ?: return
        val text = input?.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) return
        input?.setText("")
        val item = QueueItem(System.nanoTime(), chatId, UUID.randomUUID().toString(), text)
        ChatStore.setQueued(item, true)
        adapter?.addQueued(item)
        facade.addChatMessage(chatId, text, item.uuid, {
            ChatStore.setQueued(item, false)
            adapter?.removeQueued(item)
        }, {
            item.state = MessageState.FAILED
            adapter?.queuedChanged(item)
        })
    }

    /** Opens [url] in the app that handles it; a blank url, or one no app handles, opens nothing. */
    fun openUrl(url: String?) {
        if (url.isNullOrBlank()) return
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
        }
    }

    override fun openUrl(chatMessage: ChatMessage) = openUrl(chatMessage.url)

    override fun goToImageViewer(chatMessage: ChatMessage) {
        startActivity(viewer("ImageViewerActivity")
            .putExtra("com.garnoro.close.CHAT_MESSAGE_UUID", chatMessage.uuid)
            .putExtra("com.garnoro.close.CHAT_ID", chatMessage.chatId))
    }

    override fun goToImageViewer(queueItem: QueueItem) {
        startActivity(viewer("ImageViewerActivity")
            .putExtra("com.garnoro.close.QUEUE_ITEM_ID", queueItem.id)
            .putExtra("com.garnoro.close.CHAT_ID", queueItem.chatId))
    }

    override fun goToVideoViewer(chatMessage: ChatMessage) {
        startActivity(viewer("VideoViewerActivity")
            .putExtra("com.garnoro.close.VIDEO_URL", chatMessage.url)
            .putExtra("com.garnoro.close.CHAT_ID", chatMessage.chatId))
    }

    private fun viewer(name: String) = Intent().setClassName(requireContext(), "com.garnoro.close.ui.chat.viewer.$name")

    companion object {
        const val ARG_CHANNEL_ID = "com.garnoro.close.CHANNEL_ID"
        const val ARG_INFO_VIEW = "com.garnoro.close.INFO_VIEW"

        /** The screen of the channel [channelId]: its messages, or its users when [infoView]. */
        @JvmStatic
        fun newInstance(channelId: String, infoView: Boolean): ChatFragment = ChatFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_CHANNEL_ID, channelId)
                putBoolean(ARG_INFO_VIEW, infoView)
            }
        }
    }
}
