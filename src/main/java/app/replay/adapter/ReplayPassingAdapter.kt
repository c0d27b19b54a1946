/*
 * Binds replay passings into pager items that show each participant's avatar or initials, a
 * colored progress ring and a follow button, then launches a status coroutine for each bind. Start
 * and split passings run statusRefreshLoop and finish passings run statusUpdate, both started
 * through a helper given the holder's lifecycle owner and Lifecycle.State.RESUMED. Every launched
 * job is also kept in jobs, so detaching from the RecyclerView cancels them all, while recycling
 * cancels only the job stored on the holder. Each holder also gets a dispatcher that runs
 * onDistanceUpdate for the passing at a given position.
 */
package app.replay.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.compare.RaceLambda
import app.event.display.ProfileStateType
import app.passing2.PassingStatusViewHolder
import app.passing2.statusRefreshLoop
import app.passing2.statusUpdate
import app.race.detail.DistanceUpdateCallback
import app.timeline.TimelineHeaderDiffCallback
import bindings.ReplayPagerItemParticipantBinding
import com.github.lzyzsd.circleprogress.DonutProgress
import events.tracx.jungfraumarathon.R
import helpers.NavigationHelper
import text.StringBuilderUtils
import loader.ImageLoaderProvider
import nu.veldezo.event_core.components.EventProfileStateButton
import nu.veldezo.event_core.data.model.ReplayPassing
import nu.veldezo.event_core.data.model.TimingLoopType
import app.viewbinding.BaseViewHolder
import recycler.DiffAdapter
import coil.request.ImageRequest
import com.google.android.material.color.MaterialColors
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.views.ViewLookup

class ReplayPassingAdapter(
    val lifecycleOwner: LifecycleOwner,
    val currentUserId: Long,
    val currentUserColor: Int,
    colorMapping: LinkedHashMap<Long, Int>,
    val onDistanceUpdate: DistanceUpdateCallback
) : DiffAdapter(PASSING_DIFF_CALLBACK) {
    val colorMapping: Map<Long, Int> = colorMapping
    /**
     * Every job started by onBindViewHolder; finished or cancelled ones are dropped on each bind
     * and the rest are cancelled on detach.
     */
    val jobs = ArrayList<Job>()
    /**
     * Read once per bind and handed to the status coroutines, so a later change only reaches items
     * bound after it.
     */
    var distance = 1.0
    val distanceFormatter: (Double) -> String = RaceLambda(10)
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Also empties the list, so a later reattach starts with no stale entries.
        for (job in jobs) job.cancel(null)
        jobs.clear()
    }

    /**
     * Only the job stored on the holder is cancelled here. Jobs for a finish passing are never stored
     * on the holder, so they stop only on detach.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        if (holder is PassingStatusViewHolder) {
            val job = holder.updateJob
            if (job != null) {
                job.cancel(null)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        // A null item bound to a PassingStatusViewHolder throws on the assertion below; other
        // holder types ignore the item.
        val passing = getItem(position) as ReplayPassing?
        if (viewHolder is PassingStatusViewHolder) {
            val owner = viewHolder.lifecycleOwner
            val participantId = passing!!.participantId
            // The current user always gets currentUserColor; an id missing from the map falls back
            // to Color.BLACK.
            val color: Int = if (participantId == currentUserId) currentUserColor else colorMapping[participantId] ?: Color.BLACK
            val distance = distance
            // Stops the start or split job from the holder's earlier bind so it no longer drives
            // this view.
            viewHolder.updateJob?.cancel(null)
            viewHolder.clearImage()
            val binding = viewHolder.binding
            binding.participantProgress.finishedStrokeColor = color
            binding.followButton.setProfileState(ProfileStateType.DEFAULT)
            binding.followButton.setColor(MaterialColors.getColor(viewHolder.itemView.context, R.attr.colorPrimary, 0))
            binding.initials.text = passing.initials()
            binding.name.text = passing.name
            val imageUrl = passing.imageUrl
            // A null URL gets no request; a zero-length URL still gets one but leaves the initials
            // visible.
            if (imageUrl != null) {
                val image = binding.image
                val imageLoader = ImageLoaderProvider.get(image.context)
                val request = ImageRequest.Builder(image.context)
                request.data(imageUrl)
                NavigationHelper.loadInto(request, image, imageLoader)
            }
            val initials = binding.initials
            initials.visibility = if (imageUrl != null && imageUrl.length != 0) View.GONE else View.VISIBLE
            // Pruning on each bind keeps the list from growing across long scrolling; only jobs
            // that are still running remain.
            jobs.removeAll { it.isCompleted || it.isCancelled }
            // Start and split passings keep their job on the holder so a rebind can cancel it
            when (passing.timingLoopType) {
                TimingLoopType.START, TimingLoopType.SPLIT -> {
                    // Gets the holder, the passing and the distance captured at bind time; the
                    // returned job is tracked in jobs and on the holder.
                    val launch = androidx.camera.core.c_2.E(owner, Lifecycle.State.RESUMED, { statusRefreshLoop(viewHolder, passing, distance) })
                    jobs.add(launch)
                    viewHolder.updateJob = launch
                }

                // Finish jobs go only into jobs; a loop type not listed here launches nothing.
                TimingLoopType.FINISH -> {
                    jobs.add(androidx.camera.core.c_2.E(owner, Lifecycle.State.RESUMED, { statusUpdate(viewHolder, passing, distance) }))
                }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The passing is looked up by position when the launched coroutine runs, not when the
        // dispatcher is called, and the work runs in the adapter owner's lifecycleScope.
        val dispatcher = { position: Int ->
            lifecycleOwner.lifecycleScope.launch { onDistanceUpdate(getItem(position) as ReplayPassing) }
            Unit
        }
        val owner = lifecycleOwner
        val distanceCallback = onDistanceUpdate
        val view = StringBuilderUtils.inflate(parent, R.layout.replay_pager_item_participant, parent, false)
        // missingId moves forward before each lookup, so the throw below names the first absent
        // view; if status is missing, the message names R.id.status.
        var missingId = R.id.card
        val card = ViewLookup.findView(R.id.card, view) as CardView?
        if (card != null) {
            missingId = R.id.divider
            val divider = ViewLookup.findView(R.id.divider, view)
            if (divider != null) {
                missingId = R.id.followButton
                val followButton = ViewLookup.findView(R.id.followButton, view) as EventProfileStateButton?
                if (followButton != null) {
                    missingId = R.id.image
                    val image = ViewLookup.findView(R.id.image, view) as ImageView?
                    if (image != null) {
                        missingId = R.id.imageContainer
                        val imageContainer = ViewLookup.findView(R.id.imageContainer, view) as CardView?
                        if (imageContainer != null) {
                            missingId = R.id.initials
                            val initials = ViewLookup.findView(R.id.initials, view) as TextView?
                            if (initials != null) {
                                missingId = R.id.name
                                val name = ViewLookup.findView(R.id.name, view) as TextView?
                                if (name != null) {
                                    missingId = R.id.participantProgress
                                    val progress = ViewLookup.findView(R.id.participantProgress, view) as DonutProgress?
                                    if (progress != null) {
                                        missingId = R.id.status
                                        val status = ViewLookup.findView(R.id.status, view) as TextView?
                                        if (status != null) {
                                            missingId = R.id.time
                                            val time = ViewLookup.findView(R.id.time, view) as TextView?
                                            if (time != null) {
                                                val layout = view as FrameLayout
                                                val binding = ReplayPagerItemParticipantBinding(layout, card, divider, followButton, image,
                                                    imageContainer, initials, name, progress, status, time)
                                                // The holder gets the same lifecycle owner that bind
                                                // later uses to launch status jobs, plus the raw
                                                // callback and the position-based dispatcher.
                                                return PassingStatusViewHolder(binding, owner, distanceCallback, dispatcher)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    companion object {
        val PASSING_DIFF_CALLBACK = TimelineHeaderDiffCallback(3)
    }
}
