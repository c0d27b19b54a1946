package messages

import androidx.lifecycle.ViewModel
import app.chart.RoleSelectionTracker
import app.repository.MessageRepository
import app.repository.ParticipantRepository

/**
 * The organiser messages' ViewModel. The message screens are not in the code and the message
 * repository makes no request, so nothing is read from it yet.
 */
class MessagesViewModel(
    val messageRepository: MessageRepository,
    val participantRepository: ParticipantRepository,
    val tracker: RoleSelectionTracker,
) : ViewModel()
