package app.participants

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DiffUtil
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import nu.veldezo.event_core.components.EventProfileStateButton
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Sport

/**
 * A list of participants that knows whether the list goes on: the participant lists show a
 * loading row at its end while [hasMore], which asks for the next page once it is shown.
 */
class PagedParticipants(
    private val items: List<Participant>,
    val hasMore: Boolean,
) : List<Participant> by items

/** A diff callback for which [same] tells both whether two items are the same and unchanged. */
fun <T : Any> itemCallback(same: (T, T) -> Boolean): DiffUtil.ItemCallback<T> = object : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = same(oldItem, newItem)

    @Suppress("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = same(oldItem, newItem)
}

/** Runs [block] each time the owner reaches [state], cancelling it when the owner falls below it. */
fun LifecycleOwner.launchWhen(state: Lifecycle.State, block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launch { repeatOnLifecycle(state, block) }

/** Keeps the row's progress ring on the participant's live progress, once a second. */
suspend fun ParticipantViewHolder.updateProgress(participant: Participant) = coroutineScope {
    PollParticipantProgressCoroutine(this@updateProgress, participant).invoke(this)
}

/**
 * Shows whether the user follows [participant]: a check when followed, a plus to follow it. The
 * user's own participant has no button.
 */
fun EventProfileStateButton.setProfileState(participant: Participant) {
    isVisible = !participant.isMe
    isActivated = participant.isFollowing
    findViewById<ImageView>(R.id.image).setImageResource(
        if (participant.isFollowing) R.drawable.ic_check_circle else R.drawable.ic_plus_small
    )
    contentDescription = context.getString(
        if (participant.isFollowing) R.string.profile_detail_unfollow else R.string.profile_detail_follow
    )
}

/** Shows the sport's icon in its colour. */
fun ImageView.setSport(sport: Sport) {
    setImageResource(sport.iconRes)
    imageTintList = ColorStateList.valueOf(sport.getColor(context))
    contentDescription = context.getString(sport.nameRes)
}

/** The click of a tile, as the adapter hands it to [RaceTile]. */
val RaceItemViewHolder.onRaceClick: (Participant) -> Unit
    get() = onItemClick

/**
 * A participant as a tile: its name with its start number and race under it; a click reports the
 * participant when [onClick] is given.
 */
@Composable
fun RaceTile(race: Participant, onClick: ((Participant) -> Unit)?, centered: Boolean) {
    val alignment = if (centered) Alignment.CenterHorizontally else Alignment.Start
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .let { if (onClick != null) it.clickable { onClick(race) } else it }
            .padding(12.dp),
        horizontalAlignment = alignment,
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(text = race.fullName(), style = MaterialTheme.typography.subtitle1)
        val detail = race.detailText()
        if (detail.isNotEmpty()) {
            Text(text = detail, style = MaterialTheme.typography.caption)
        }
    }
}
