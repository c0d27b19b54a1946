package app.participants

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.following.SubmitCallback
import app.ui.viewholder.ActionHolder
import coil.load
import events.tracx.jungfraumarathon.databinding.ItemParticipantStatsBinding
import kotlinx.coroutines.Job
import loading.LoadingViewHolder
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.data.model.Sport

/**
 * Holds Participant rows plus the string markers "empty" and "load_next". View types: 0 race tile,
 * 1 follow row, 2 loading, 3 empty.
 */
class GlobalParticipantAdapter(
    private val lifecycleOwner: Fragment,
    private val showFollowButton: Boolean = false,
    private val showEmptyState: Boolean = false,
    private val onParticipantClick: (Participant) -> Unit = {},
    private val onEmptyRetry: () -> Unit = {},
    private val onLoadMore: () -> Unit = {},
) : ListAdapter<Any, RecyclerView.ViewHolder>(GlobalParticipantDiff) {

    // Live progress jobs from DURING rows. Cleared only when the adapter is detached from its
    // RecyclerView.
    private val activeJobs = mutableListOf<Job>()

    /**
     * The participant screens' list: follow rows, whose click reports the row's image too (the
     * shared element of the transition to the participant), whose follow button reports
     * [onTrackingClicked], and a loading row that asks for the next page.
     */
    constructor(
        lifecycleOwner: Fragment,
        clickListener: (Participant, View) -> Unit,
        onPageEndReached: () -> Unit,
        onTrackingClicked: (Participant) -> Unit,
    ) : this(lifecycleOwner, showFollowButton = true, onEmptyRetry = onPageEndReached, onLoadMore = onPageEndReached) {
        this.clickListener = clickListener
        this.onTrackingClicked = onTrackingClicked
    }

    /** A row's click with the row's image, when the list was made with one. */
    var clickListener: ((Participant, View) -> Unit)? = null
        private set

    /** A row's follow button, when the list was made with one. */
    var onTrackingClicked: ((Participant) -> Unit)? = null
        private set

    private var selectedRace: Race? = null

    /**
     * The participants shown; a [PagedParticipants] with more pages ends in the loading row.
     */
    var data: List<Participant>? = null
        set(value) {
            field = value
            if (value.isNullOrEmpty() && isAddVisible) {
                submitList(listOf("empty"))
            } else {
                submitParticipants(value.orEmpty(), hasMore = (value as? PagedParticipants)?.hasMore == true)
            }
        }

    /** Whether an empty list shows its empty row (which asks for the participants again). */
    var isAddVisible: Boolean = false
        set(value) {
            field = value
            data = data
        }

    /**
     * The race whose participants are listed. Switching from one race to another empties the list
     * until the new race's participants arrive.
     */
    fun setSelectedRace(race: Race?) {
        val previous = selectedRace
        selectedRace = race
        if (previous != null && race != null && previous.id != race.id) {
            data = emptyList()
        }
    }

    /**
     * Submit [participants] to the adapter.
     *
     * This will set [Participant] items to the list. Additionally, if [participants] is empty and [showEmptyState] is true,
     * an "empty" item will be added. Otherwise, if [hasMore] is true, a "load_next" item will be added.
     */
    fun submitParticipants(
        participants: List<Any>,
        hasMore: Boolean = false,
        callback: SubmitCallback? = null,
    ) {
        submitList(
            buildList {
                addAll(participants)

                // isEmpty() checks the list being built, so it is true only when participants was
                // empty. The empty marker wins over "load_next", so at most one marker is
                // appended.
                when {
                    isEmpty() && showEmptyState -> add("empty")
                    hasMore -> add("load_next")
                }
            },
        ) {
            // Runs after the new list has been committed.
            callback?.onSubmitted()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is Participant if showFollowButton -> 1
            is Participant if !showFollowButton -> 0

            is String -> when (item) {
                "load_next" -> 2
                "empty" -> 3
                else -> 0
            }

            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        when (holder) {
            is RaceItemViewHolder -> {
                item as Participant

                holder.composeView.setContent {
                    RaceTile(
                        race = item,
                        onClick = holder.onRaceClick.takeIf { holder.bindingAdapterPosition != RecyclerView.NO_POSITION },
                        centered = true,
                    )
                }
            }

            is ParticipantViewHolder -> {
                item as Participant

                val isLast = position == currentList.lastIndex
                val profile = item.profile

                // A rebound holder drops the previous item's live job and image, so old updates
                // cannot land on the new row.
                holder.loadJob?.cancel()
                holder.loadJob?.let(activeJobs::remove)
                holder.clearImage()

                holder.binding.apply {
                    followButton.setProfileState(item)
                    followButton.setLoading(false)
                    eventName.text = item.event?.eventName
                    eventName.isVisible = item.event != null

                    profile?.avatarUrl?.let {
                        image.load(it)
                    }

                    initials.text = item.initials()
                    // Initials stand in only when there is no image URL.
                    initials.isVisible = profile?.avatarUrl == null
                    // currentList includes markers, so the last participant keeps its divider when
                    // "load_next" follows it.
                    divider.isGone = isLast
                    name.text = item.fullName()

                    val sport = item.race?.sport ?: Sport.UNKNOWN

                    // Unknown or missing sports leave the sport view hidden and unset.
                    if (sport != Sport.UNKNOWN) {
                        this.sport.setSport(sport)
                    }

                    this.sport.isVisible = sport != Sport.UNKNOWN

                    // BEFORE and AFTER show a fixed progress; only DURING starts a live job.
                    when (item.state.raceState) {
                        RaceState.BEFORE, RaceState.AFTER -> {
                            val progress = item.progress()

                            holder.binding.progress.setProgress(progress.percent())
                        }

                        RaceState.DURING -> {
                            // Live progress updates run only while the lifecycle owner is resumed
                            val job = lifecycleOwner.launchWhen(Lifecycle.State.RESUMED) {
                                holder.updateProgress(item)
                            }

                            // Tracked twice: in the adapter for detach and on the holder for
                            // recycle or rebind.
                            activeJobs += job

                            holder.loadJob = job
                        }
                    }
                }
            }
            is LoadingViewHolder -> onLoadMore()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        // View type 2 falls to the else branch and gets the loading holder.
        return when (viewType) {
            0 -> RaceItemViewHolder(ComposeView(parent.context), onParticipantClick)
            1 -> ParticipantViewHolder.inflate(parent, { onParticipantClick(it) }, lifecycleOwner)
            3 -> ActionHolder(
                binding = ItemParticipantStatsBinding.inflate(LayoutInflater.from(parent.context), parent),
                action = { onEmptyRetry() },
            )

            else -> LoadingViewHolder.from(parent)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

        this.activeJobs.apply {
            forEach(Job::cancel)
            clear()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        if (holder is ParticipantViewHolder) {
            holder.loadJob?.cancel()
            holder.loadJob?.let(activeJobs::remove)
        }
    }

    companion object {
        /**
         * Participants and markers compare by equality, so any field change makes items differ.
         */
        private val GlobalParticipantDiff = itemCallback<Any> { old, new -> old == new }
    }
}
