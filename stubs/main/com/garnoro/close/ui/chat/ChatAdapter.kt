// Stand-in for the Close chat SDK's ChatAdapter (the vendored chat SDK, com.thecloseapp.close:close-channel, not served):
// turns the chat's messages and the user's queued ones into rows and creates the app's row holder for each kind.
package com.garnoro.close.ui.chat

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.chat.adapter.BaseChatMessageViewHolder
import app.chat.adapter.ChatMessageHolder
import app.chat.model.AdapterType
import app.chat.model.ChatMessage
import app.chat.model.ChatMessageContent
import app.chat.model.ChatSender
import app.chat.model.MessageContent
import app.chat.model.QueuedChatMessageContent
import chatmessages.QueueItem
import chatmodel.ChatImage
import chatstyle.MessageStyle
import com.garnoro.close.data.ChatStore
import events.tracx.jungfraumarathon.R
import messagetypes.MessageType
import model.SenderType
import timetable.TimetableController

/** The adapter of one chat's messages, shown in [activity] while it has one. */
open class ChatAdapter(private val chatId: Long, val activity: Activity?) : BaseChatAdapter(), ChatHost, ChatScreen {

    /** The screen the chat is shown in; links and media open from it. */
    var chatFragment: ChatFragment? = null

    /** The rows, oldest first: the chat's messages, then the user's messages still being sent. */
    val rows = ArrayList<MessageContent>()

    private val queued = ArrayList<QueueItem>()
    private var messages: List<ChatMessage> = emptyList()
    private var timetableController: TimetableController? = null

    fun getChatId(): Long = chatId

    override val lifecycle: Lifecycle get() = chatFragment!!.viewLifecycleOwner.lifecycle

    /** Shows [messages] (the chat's, oldest first). */
    fun setMessages(messages: List<ChatMessage>) {
        this.messages = messages
        rebuild()
    }

    /** Shows the user's [item] as being sent. */
    fun addQueued(item: QueueItem) {
        queued.add(item)
        rebuild()
    }

    /** The service has [item]: it shows as a message of the chat from now on. */
    fun removeQueued(item: QueueItem) {
        queued.remove(item)
        rebuild()
    }

    /** [item]'s state changed (e.g. sending failed). */
    fun queuedChanged(item: QueueItem) = rebuild()

    private fun rebuild() {
        rows.clear()
        messages.forEachIndexed { i, message ->
            val previous = messages.getOrNull(i - 1)
            val next = messages.getOrNull(i + 1)
            val user = ChatStore.user(message.user)
            val sender = if (message.senderType == SenderType.APP_USER) null else ChatSender(user?.name, user)
            rows.add(ChatMessageContent(
                message,
                sender,
                showSenderName = previous == null || previous.user != message.user || previous.senderType != message.senderType,
                showAvatar = next == null || next.user != message.user || next.senderType != message.senderType,
                showTime = true,
            ).apply {
                image = message.imageUrl?.let { ChatImage(it, message.updatedAt, message.imageWidth, message.imageHeight) }
                timetable = ChatStore.timetable(message.uuid)
            })
        }
        queued.forEach { rows.add(QueuedChatMessageContent(it)) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int {
        val row = rows[position]
        if (row !is ChatMessageContent) return SenderType.APP_USER.ordinal
        return when (row.message.messageType()) {
            MessageType.LINK -> VIEW_TYPE_LINK
            MessageType.LINKEDIN -> VIEW_TYPE_LINKEDIN
            MessageType.TIMETABLE -> VIEW_TYPE_TIMETABLE
            else -> row.message.senderType.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_LINK -> ChatMessageHolder(inflater, parent, this, AdapterType.CHAT, 1)
            VIEW_TYPE_LINKEDIN -> ChatMessageHolder(inflater, parent, this, AdapterType.CHAT, 2)
            VIEW_TYPE_TIMETABLE -> ChatMessageHolder(inflater, parent, timetableController(parent), AdapterType.CHAT)
            else -> ChatMessageHolder(inflater, parent, SenderType.entries[viewType], style(parent), this)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The first argument counts the row within its run of one sender's messages (1 = the first).
        var run = 1
        while (position - run >= 0 && sameSender(rows[position - run], rows[position])) run++
        (holder as BaseChatMessageViewHolder).bind(run, rows[position], position == 0, position == rows.size - 1)
    }

    private fun sameSender(a: MessageContent, b: MessageContent): Boolean {
        val first = (a as? ChatMessageContent)?.message
        val second = (b as? ChatMessageContent)?.message
        if (first == null || second == null) return a is QueuedChatMessageContent && b is QueuedChatMessageContent
        return first.senderType == second.senderType && first.user == second.user
    }

    private fun style(parent: ViewGroup) = MessageStyle(
        AdapterType.CHAT,
        parent.context.getColor(R.color.colorPrimary),
        0xFFFFFFFF.toInt(),
    )

    private fun timetableController(parent: ViewGroup): TimetableController =
        timetableController ?: TimetableController(
            parent.context,
            ChatStore.channel(null)?.chat?.takeIf { it.id == chatId } ?: model.ChatData(chatId, 0L, ""),
        ) { uuid ->
            val index = rows.indexOfFirst { it is ChatMessageContent && it.message.uuid == uuid }
            if (index >= 0) notifyItemChanged(index)
        }.also { timetableController = it }

    override fun openUrl(chatMessage: ChatMessage) {
        chatFragment?.openUrl(chatMessage)
    }

    override fun goToImageViewer(chatMessage: ChatMessage) {
        chatFragment?.goToImageViewer(chatMessage)
    }

    override fun goToImageViewer(queueItem: QueueItem) {
        chatFragment?.goToImageViewer(queueItem)
    }

    override fun goToVideoViewer(chatMessage: ChatMessage) {
        chatFragment?.goToVideoViewer(chatMessage)
    }

    companion object {
        const val VIEW_TYPE_LINK = 10
        const val VIEW_TYPE_LINKEDIN = 11
        const val VIEW_TYPE_TIMETABLE = 12
    }
}
