// Stand-in for the Close chat SDK's ChatStateSource (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package chatstate

import chatmodel.ShowController
import model.ChatData

/** The show and the chat a screen shows now; either is null while it is not known. */
fun interface ChatStateSource {
    fun current(): Pair<ShowController?, ChatData?>
}
