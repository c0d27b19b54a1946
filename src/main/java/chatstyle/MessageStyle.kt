package chatstyle

import app.chat.model.AdapterType

/** How message rows of one list look: the list they are in and the colours of the user's own bubbles. */
data class MessageStyle(
    val adapterType: AdapterType,
    val appUserBackgroundColor: Int,
    val appUserTextColor: Int,
)
