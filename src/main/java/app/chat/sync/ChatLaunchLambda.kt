/*
 * Copies a received chat message with a new timestamp and saves it through ChatMessageRepository
 * on a background coroutine. The save is tagged as a date-picked or date-changed action depending
 * on caseIndex, and the callback is completed either way.
 */
package app.chat.sync

import callback.CompletionCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import model.ActionSource
import app.chat.model.ChatMessage
import java.util.Date

/** Saves a copy of the given message dated [date], then completes [continuation]. */
internal class ChatLaunchLambda(val scope: ChatMessageRepository, val date: Date, val continuation: CompletionCallback, val caseIndex: Int) :
    (ChatMessage?) -> Unit {
    override fun invoke(p1: ChatMessage?) {
        // A null message saves nothing, but the callback below still completes.
        if (p1 != null) {
            // caseIndex 0 gives DATE_PICKED; any other value, for example 1 or -1, gives
            // DATE_CHANGED.
            val kind = if (caseIndex == 0) ActionSource.DATE_PICKED else ActionSource.DATE_CHANGED
            // Every field comes from p1 except timestamp, which becomes date.
            val message = ChatMessage(
                user = p1.user,
                targetUserHandle = p1.targetUserHandle,
                message = p1.message,
                status = p1.status,
                messageType = p1.messageType,
                timestamp = date,
                chatId = p1.chatId,
                eventId = p1.eventId,
                touId = p1.touId,
                conversationType = p1.conversationType,
                url = p1.url,
                paymentId = p1.paymentId,
                openPayPayModel = p1.openPayPayModel,
                venmoPayModel = p1.venmoPayModel,
                paymentButtonPayload = p1.paymentButtonPayload,
                uuid = p1.uuid,
                showId = p1.showId,
                title = p1.title,
                imageUrl = p1.imageUrl,
                caption = p1.caption,
            )
            // timestampMillis is not passed to the constructor, so it is set here to match the new
            // timestamp.
            message.timestampMillis = date.time
            val inserts = listOf(message)
            // The launch in GlobalScope does not block, so complete() below runs without waiting
            // for the save to finish.
            GlobalScope.launch(Dispatchers.Default) { scope.saveMessages(inserts, kind) }
        }
        continuation.complete()
    }

}
