package timetable

import android.content.Context
import android.view.View
import app.chat.model.ChatMessageContent
import events.tracx.jungfraumarathon.R
import model.ChatData

/**
 * Keeps the timetable rows of one chat: their views and messages by uuid, whether each is
 * collapsed, and the default look. [onToggled] rebinds a row whose state was changed.
 */
class TimetableController(
    val context: Context,
    val channel: ChatData,
    private val onToggled: (String) -> Unit,
) {
    val defaultTextColor: Int = context.getColor(R.color.chatMessageText)
    val defaultBackgroundColor: Int = context.getColor(R.color.chatMessageBackground)
    val defaultHeaderColor: Int = context.getColor(R.color.chatMessageText)
    val gradientStartColor: Int = 0x00FFFFFF
    val collapsedFadeHeight: Int = context.resources.getDimensionPixelSize(R.dimen.chat_message_content_margin_top)
    val expandedFadeHeight: Int = 0

    val itemViews = HashMap<String, View>()
    val messages = HashMap<String, ChatMessageContent>()
    val collapsedStates = HashMap<String, Boolean>()

    /** Collapses an expanded timetable or expands a collapsed one (one never set counts as collapsed). */
    fun toggle(uuid: String) {
        collapsedStates[uuid] = !(collapsedStates[uuid] ?: true)
        onToggled(uuid)
    }

    /** Forgets the views that now show another message. */
    fun refreshItems() {
        itemViews.entries.removeAll { it.value.getTag(R.id.VIEW_TAG_UUID) != it.key }
    }

    /** Lays the kept timetable views out again, e.g. after a row's slots changed. */
    fun refreshLayout() {
        itemViews.values.forEach { it.requestLayout() }
    }
}
