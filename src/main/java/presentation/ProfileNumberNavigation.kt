/*
 * Holds the image viewer's chat and picture ids and the list its pages come from. The two load
 * callbacks each keep their own list and then publish both joined in chatMessages, chat pictures
 * first and queued photos after. Because each list is kept, the callbacks can arrive in either
 * order and the last one still publishes both. Sharing and saving read a picture's address the
 * same way the pager adapter does, and they do nothing when it has none.
 */
package presentation

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.chat.model.ChatMessage
import app.chat.model.ChatMessageContent
import app.chat.model.MessageContent
import app.chat.model.QueuedChatMessageContent
import chatmessages.QueueItem
import chatmodel.ChatImage
import com.garnoro.close.data.ChatMessageService
import com.garnoro.close.data.QueueService

/**
 * The image viewer's state: which chat and which picture ([messageUuid] or [queueItemId]) it
 * opened at, and its pages: the chat's picture messages ([chatMessages]), then the user's queued
 * photos.
 */
class ProfileNumberNavigation(application: Application) : AndroidViewModel(application) {

    var messageUuid: String? = null
    var queueItemId: Long? = null
    var chatId: Long? = null
    var isGroup: Boolean? = null

    val chatMessageService = ChatMessageService()
    val queueService = QueueService()

    val chatMessages = MediatorLiveData<List<MessageContent>>()
    val queueItems = MutableLiveData<List<MessageContent>>()

    private var loadedMessages: List<MessageContent> = emptyList()
    private var loadedQueueItems: List<MessageContent> = emptyList()

    /**
     * Example: with 3 messages loaded and then 2 queue items, chatMessages holds 5 entries, with
     * the queued ones at positions 3 and 4. If the queue items come first, the list holds only
     * them until the messages arrive.
     */
    fun onChatMessagesLoaded(messages: List<ChatMessage>) {
        loadedMessages = messages.map { message ->
            ChatMessageContent(message).apply {
                // A message without imageUrl gets no image, and urlOf then finds no address for it
                // either.
                image = message.imageUrl?.let { ChatImage(it, message.updatedAt, message.imageWidth, message.imageHeight) }
            }
        }
        chatMessages.value = loadedMessages + loadedQueueItems
    }

    fun onQueueItemsLoaded(items: List<QueueItem>) {
        loadedQueueItems = items.map { QueuedChatMessageContent(it) }
        chatMessages.value = loadedMessages + loadedQueueItems
    }

    /** Offers the picture's address to the apps that share. */
    fun shareImage(content: MessageContent) {
        val url = urlOf(content) ?: return
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
        // The chooser is started from the application context rather than from an activity, which
        // is why it needs FLAG_ACTIVITY_NEW_TASK.
        getApplication<Application>().startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Downloads the picture into the device's pictures. */
    fun saveImage(content: MessageContent) {
        val url = urlOf(content) ?: return
        val uri = Uri.parse(url)
        val manager = getApplication<Application>().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The file is named after the address's last path segment, so a path ending in b.jpg is
        // saved as b.jpg. When there is no segment, the name is chat-image.
        manager.enqueue(DownloadManager.Request(uri)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.lastPathSegment ?: "chat-image"))
    }

    private fun urlOf(content: MessageContent): String? = when (content) {
        is ChatMessageContent -> content.image?.url ?: content.message.imageUrl
        is QueuedChatMessageContent -> content.image?.url
        else -> null
    }
}
