package chatmessages

import chattypes.MessageState
import chattypes.TimetableType

/**
 * A message the user wrote, waiting in the queue until the chat service has it: what to do
 * ([action]: send a text, or a text with a photo), its text, and how far sending got ([state]).
 */
data class QueueItem(
    val id: Long,
    val chatId: Long,
    val uuid: String,
    val text: String?,
    val action: TimetableType = TimetableType.ADD_CHAT_MESSAGE,
    var state: MessageState = MessageState.QUEUED,
)
