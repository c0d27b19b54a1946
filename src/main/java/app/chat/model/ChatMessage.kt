package app.chat.model

import messagetypes.MessageType
import model.ContentType
import model.SenderType
import java.util.Date

/**
 * One message of a chat channel, as the chat service sends it and the chat keeps it: who sent it
 * ([origin], [user]), its text parts, the kind of content it links to ([contentType]),
 * the condition that decides whether it is shown, and payment details for messages that ask for a
 * payment.
 */
data class ChatMessage(
    var uuid: String = "",
    var chatId: Long = 0L,
    var showId: Long = 0L,
    var eventId: Long? = null,
    var touId: Long? = null,
    var user: String? = null,
    var targetUserHandle: String? = null,
    var message: String? = null,
    var status: String? = null,
    var messageType: String? = null,
    var conversationType: String? = null,
    var origin: SenderType = SenderType.CHAT,
    var text: String? = null,
    var title: String? = null,
    var subtitle: String? = null,
    var buttonText: String? = null,
    var url: String? = null,
    var imageUrl: String? = null,
    var caption: String? = null,
    /** The kind of content the message links to, by the service's name (see [ContentType]). */
    var contentTypeName: String? = null,
    var conditionJson: String? = null,
    var paymentId: String? = null,
    /** The payment providers' models and the payment button's payload, as the service sends them (JSON). */
    var openPayPayModel: String? = null,
    var venmoPayModel: String? = null,
    var paymentButtonPayload: String? = null,
    var createdAt: Date = Date(),
    var timestamp: Date = createdAt,
    /** The size of the message's picture, in pixels; 0 when unknown. */
    var imageWidth: Int = 0,
    var imageHeight: Int = 0,
    /** The show's colours for this message, as hex RGB without "#"; null or empty for the app's own. */
    var textColor: String? = null,
    var backgroundColor: String? = null,
    /** The service's numeric id of the message; survey answers are kept under it. */
    var id: Long = 0L,
    /** When the message last changed; rows rebind their content when it differs. */
    var updatedAt: Date = createdAt,
) {
    /** A web page message's texts and picture, under the names its row reads them by. */
    val body: String? get() = text
    val buttonLabel: String? get() = buttonText
    val imageSource: String? get() = imageUrl

    /** The address a card's button opens. */
    val buttonUrl: String? get() = url

    /** What a carousel message's scroll position is kept under. */
    val scrollKey: String? get() = uuid

    /** Who sent the message, as rows pick their look by it. */
    val sender: SenderType get() = origin

    /** Whether the user has seen the message (e.g. in the image viewer). */
    var shown: Boolean = false

    fun markShown() {
        shown = true
    }

    /** Who sent the message. */
    val senderType: SenderType get() = origin

    /** When the message was sent. */
    val date: Date? get() = timestamp

    /** The kind of message (see [MessageType]). */
    fun messageType(): MessageType = MessageType.fromName(messageType)

    /** [timestamp] in milliseconds. */
    var timestampMillis: Long = timestamp.time

    /** The kind of content the message links to; a message with no (or an unknown) kind links none. */
    fun contentType(): ContentType = ContentType.fromName(contentTypeName)
}
