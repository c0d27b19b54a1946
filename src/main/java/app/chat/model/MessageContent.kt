package app.chat.model

import analytics.MessageTracker
import chatmessages.QueueItem
import chatmodel.ChatImage
import chatmodel.ShopProductInfo
import chatmodel.ShowController
import enums.TrackingEvent
import events.EventProperties
import entities.SurveyAnswer
import model.SenderType
import relations.SurveyFull
import timetable.Timetable

/** One row of a chat's list. */
abstract class MessageContent {

    /** Reports that the row was viewed (e.g. a page of the image viewer); rows of the user's own queue report nothing. */
    open fun track(viewModel: Any, tracker: MessageTracker) {
    }
}

/** The sender of a chat message as a row shows it: the name, and the chat user when the sender is one. */
data class ChatSender(val name: String?, val user: ChatUser?)

/** A user of the chat service, with the avatar picture's URL and version. */
data class ChatUser(val id: String, val name: String?, val avatarUrl: String?, val avatarVersion: Long = 0L)

/**
 * A row showing one chat [message], with what the list decided about its header: whether the
 * message has a [sender] and whether its name, avatar and time are shown (e.g. only on the last
 * of several messages in a row from one sender).
 */
open class ChatMessageContent(
    val message: ChatMessage,
    val sender: ChatSender? = null,
    val showSenderName: Boolean = false,
    val showAvatar: Boolean = false,
    val showTime: Boolean = true,
) : MessageContent() {
    val hasSender: Boolean get() = sender != null

    val chatMessage: ChatMessage get() = message

    /** The message's picture, when it has one. */
    var image: ChatImage? = null

    /** The picture of a card message (e.g. a web page). */
    val userImage: ChatImage? get() = image

    /** The timetable a timetable message shows. */
    var timetable: Timetable? = null

    /** The shop product a shop message offers. */
    var product: ShopProductInfo? = null

    /** The tickets a ticket message holds, and the chat's other users, who may own some of them. */
    var ticketCollection: TicketCollection? = null
    var members: List<ChatUser>? = null

    /** The survey a survey message asks, and the answers given to it so far. */
    var survey: SurveyFull? = null
    var answers: List<SurveyAnswer>? = null

    /** The chat user who sent the message; null for the app's user. */
    val chatUser: ChatUser? get() = sender?.user

    /** The kind of sender the row is drawn for. */
    fun messageType(): SenderType = message.senderType

    override fun track(viewModel: Any, tracker: MessageTracker) {
        tracker.track(TrackingEvent.MESSAGE_VIEW, EventProperties(2).apply {
            putString("uuid", "message_uuid", message.uuid)
            putString("type", "message_type", message.messageType)
        })
    }
}

/** A row of several pictures sent together: [items] are the messages, the first two shown. */
class ImageGroupMessageContent(val items: List<ChatMessageContent>) : ChatMessageContent(
    items.first().message, items.first().sender, items.first().showSenderName, items.first().showAvatar, items.first().showTime,
)

/** A message the user wrote that waits in the queue to be sent (or failed to be): [queueItem], with its photo. */
class QueuedChatMessageContent(val queueItem: QueueItem, val image: ChatImage? = null) : MessageContent() {
    val message: QueueItem get() = queueItem
}

/** The top row of a chat: the show's name, over the picture of its chat user. */
class ShowHeaderMessageContent(val showController: ShowController?, val chatUser: ChatUser?) : MessageContent()

/** A row of cards to scroll through sideways: [items] are the card messages, [message] the carousel's own. */
class CarouselMessageContent(content: ChatMessageContent, val items: List<ChatMessageContent>) : ChatMessageContent(
    content.message, content.sender, content.showSenderName, content.showAvatar, content.showTime,
)

/** The tickets of a ticket collection message. */
class TicketCollection(val tickets: List<Ticket>)

/** One ticket: what [info] says of it. */
class Ticket(private val info: TicketInfo) {
    fun info(): TicketInfo = info
}

/** A ticket's owner (a chat user's id), what it is for and its code. */
data class TicketInfo(val userId: String?, val title: String?, val code: String?)

/** An item bought through the chat, as a purchased-item message holds it: its kind, what it is, its picture and its owner. */
data class PurchasedItem(val type: purchase.PurchasedItemType, val title: String?, val imageUrl: String?, val userId: String?)
