package app.timeline2

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import app.ui.viewholder.NewsletterViewHolder
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import coil.dispose
import coil.load
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.ListShortcut
import nu.veldezo.event_core.data.model.ListUpdate
import nu.veldezo.event_core.data.model.Timeline
import nu.veldezo.event_core.databinding.ItemTimelineCardBinding
import nu.veldezo.event_core.databinding.ItemTimelineLoadBinding
import nu.veldezo.shared.data.model.NetworkError

/**
 * The timeline's list: one card per row of the timeline (its highlights and items, shortcuts and
 * updates), and under them the [loadHolder] row while the timeline loads or after it failed. A
 * card's tap opens its link; a selfie update opens the selfie action sheet, a shortcut with a
 * screen in the app (its own directions: the selfie screen, the programme) that screen. The
 * callbacks are the destinations the timeline's special cards lead to.
 */
class TimelineSettingsViewModel(
    val onSwissChallengePreview: () -> Unit,
    val onGoToProduct: (Long) -> Unit,
    val onSwissChallengeCards: () -> Unit,
    val onSwissChallengeFirstCard: () -> Unit,
    val onUnlockPicturesAction: () -> Unit,
    val onSelfiePreview: () -> Unit,
    val onWelcomeDialogDismissed: () -> Unit,
    val onActivateNewsletter: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val differ = AsyncListDiffer(this, SAME_ROW)

    /** The loading state shown under the rows. */
    val loadHolder = LoadHolder()

    /** The rows shown now. */
    val currentList: List<Any>
        get() = differ.currentList

    /** Replaces the rows (the difference is worked out off the main thread). */
    fun updateItemsAsync(items: List<Any>) {
        differ.submitList(items)
    }

    /** Puts [items] in at [insertPosition] (clamped to the rows there are). */
    fun updateItems(insertPosition: Int, items: List<Any>) {
        val rows = differ.currentList.toMutableList()
        rows.addAll(insertPosition.coerceIn(0, rows.size), items)
        differ.submitList(rows)
    }

    override fun getItemCount(): Int = differ.currentList.size + if (loadHolder.isShown) 1 else 0

    override fun getItemViewType(position: Int): Int = when {
        position >= differ.currentList.size -> TYPE_LOAD
        differ.currentList[position] == EventViewModel.NewsletterCard -> TYPE_NEWSLETTER
        else -> TYPE_CARD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_CARD -> CardHolder(ItemTimelineCardBinding.inflate(inflater, parent, false)).also { holder ->
                holder.itemView.setOnClickListener { holder.itemView.tag?.let(::open) }
            }
            TYPE_NEWSLETTER -> NewsletterViewHolder(ComposeView(parent.context), onActivateNewsletter).also { holder ->
                holder.composeView.setContent { NewsletterCardContent(holder.onActivateNewsletter) }
            }
            else -> LoadRowHolder(ItemTimelineLoadBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CardHolder -> holder.bind(differ.currentList[position])
            is LoadRowHolder -> holder.bind(loadHolder)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is CardHolder) holder.binding.image.dispose()
    }

    private fun open(row: Any) {
        when (row) {
            is ListUpdate.Selfie -> navigate(SelfieDirections(row.imageUrl.orEmpty(), row.id))
            // A shortcut with a screen in the app goes there (ListShortcut.directions, as
            // TimelineActionHandler's shortcut branch follows it), else its link opens.
            is ListShortcut -> row.directions()?.let(::navigate) ?: row.link?.let(::openLink)
            is Timeline.Item -> row.url?.let(::openLink)
        }
    }

    private fun navigate(directions: NavDirections) {
        currentRecycler?.findNavController()?.navigate(directions)
    }

    private fun openLink(url: String) {
        currentRecycler?.context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private var currentRecycler: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        currentRecycler = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        currentRecycler = null
    }

    /**
     * The row under the timeline: a spinner while [isLoading], else the message of the last
     * [error]; hidden when neither.
     */
    inner class LoadHolder {
        var isLoading: Boolean = false
            set(value) {
                update { if (value) failure = null; field = value }
            }

        private var failure: NetworkError? = null

        val isShown: Boolean
            get() = isLoading || failure != null

        /** The message of [error] shows under the rows until the next load. */
        fun error(error: NetworkError) {
            update { failure = error }
        }

        val errorMessage: Int?
            get() = failure?.messageRes ?: failure?.let { R.string.network_error_generic }

        private inline fun update(change: () -> Unit) {
            val wasShown = isShown
            change()
            val position = differ.currentList.size
            when {
                wasShown && isShown -> notifyItemChanged(position)
                wasShown -> notifyItemRemoved(position)
                isShown -> notifyItemInserted(position)
            }
        }
    }

    private class CardHolder(val binding: ItemTimelineCardBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(row: Any) {
            // The row goes with its view, so the screen can tell which row sits where.
            itemView.tag = row
            val context = itemView.context
            val (image, title, subtitle) = when (row) {
                is Timeline.Item -> Triple(row.imageUrl, row.title, row.subtitle)
                is ListShortcut -> Triple(null, row.title, row.subtitle)
                is ListUpdate.General -> Triple(null, row.title, null)
                is ListUpdate.Featured -> Triple(row.imageUrl, row.title, row.description)
                is ListUpdate.ParticipantStarted ->
                    Triple(null, context.getString(R.string.timeline_participant_started, row.participant.displayName()), row.participant.detailText())
                is ListUpdate.ParticipantFinished ->
                    Triple(null, context.getString(R.string.timeline_participant_finished, row.participant.displayName()), row.participant.detailText())
                is ListUpdate.Selfie -> Triple(row.imageUrl, null, null)
                is ListUpdate.Partners ->
                    Triple(null, context.getString(R.string.timeline_partners), row.sponsors.mapNotNull { it.name }.joinToString(", "))
                else -> Triple(null, row.toString(), null)
            }
            binding.title.text = title
            binding.title.isVisible = !title.isNullOrEmpty()
            binding.subtitle.text = subtitle
            binding.subtitle.isVisible = !subtitle.isNullOrEmpty()
            binding.image.isVisible = image != null
            if (image != null) binding.image.load(image) else binding.image.dispose()
        }
    }

    /** The newsletter card: its title and the button that signs the profile up. */
    @Composable
    private fun NewsletterCardContent(onActivateNewsletter: () -> Unit) {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Text(stringResource(R.string.newsletter_title))
            Button(onClick = onActivateNewsletter) {
                Text(stringResource(R.string.newsletter_card_sign_up))
            }
        }
    }

    private class LoadRowHolder(val binding: ItemTimelineLoadBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(state: TimelineSettingsViewModel.LoadHolder) {
            binding.progress.isVisible = state.isLoading
            val message = state.errorMessage
            binding.message.isVisible = !state.isLoading && message != null
            if (message != null) binding.message.setText(message)
        }
    }

    private companion object {
        const val TYPE_CARD = 0
        const val TYPE_LOAD = 1
        const val TYPE_NEWSLETTER = 2

        /** Rows are the same when they are of one kind with one id (or equal, for kinds without). */
        val SAME_ROW = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = when {
                oldItem is Timeline.Item && newItem is Timeline.Item -> oldItem.id == newItem.id
                oldItem is ListShortcut && newItem is ListShortcut -> oldItem.id == newItem.id
                oldItem is ListUpdate.General && newItem is ListUpdate.General -> oldItem.id == newItem.id
                oldItem is ListUpdate.Featured && newItem is ListUpdate.Featured -> oldItem.id == newItem.id
                oldItem is ListUpdate.Selfie && newItem is ListUpdate.Selfie -> oldItem.id == newItem.id
                oldItem is ListUpdate.ParticipantStarted && newItem is ListUpdate.ParticipantStarted ->
                    oldItem.participant.id == newItem.participant.id
                oldItem is ListUpdate.ParticipantFinished && newItem is ListUpdate.ParticipantFinished ->
                    oldItem.participant.id == newItem.participant.id
                else -> oldItem == newItem
            }

            @Suppress("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
        }
    }
}
