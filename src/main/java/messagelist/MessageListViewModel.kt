package messagelist

import androidx.lifecycle.ViewModel
import app.repository.MessageRepository

/**
 * The organiser message list's ViewModel. The message screens are not in the code and the
 * repository makes no request, so nothing is read from it yet.
 */
class MessageListViewModel(
    val messageRepository: MessageRepository,
) : ViewModel()
