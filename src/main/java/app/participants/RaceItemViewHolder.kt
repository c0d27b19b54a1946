/*
 * Holds the ComposeView used as the item view and the click callback that ParticipantCardContent
 * calls.
 */
package app.participants

import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import nu.veldezo.event_core.data.model.Participant

class RaceItemViewHolder(
    val composeView: ComposeView,
    val onItemClick: (Participant) -> Unit,
) : RecyclerView.ViewHolder(composeView)
