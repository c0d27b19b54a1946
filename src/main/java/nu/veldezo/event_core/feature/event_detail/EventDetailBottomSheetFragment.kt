package nu.veldezo.event_core.feature.event_detail

import android.os.Bundle
import android.view.View
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.config.ConfigBridge
import app.databinding.FragmentEventDetailBottomSheetBinding
import coil.load
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import eventstats.RaceEventStatsViewModel
import extensions.viewBinding
import java.time.Duration
import java.time.ZonedDateTime
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.feature.events_overview.OverviewEventLoader
import utils.ViewUtils

/**
 * An event's details, opened with its id (EventDirection): header, logo, name, place, dates and
 * description, its schedule and background pages, and a footer by the event's state with the
 * way into the event (its results or joining it here, or its own app in the store).
 */
@AndroidEntryPoint
class EventDetailBottomSheetFragment : Hilt_EventDetailBottomSheetFragment() {

    lateinit var configBridge: ConfigBridge

    val binding by viewBinding(FragmentEventDetailBottomSheetBinding::bind)
    val viewModel: RaceEventStatsViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.showEvent(requireArguments().getLong("eventId"))
        viewModel.event.observe(viewLifecycleOwner) { it?.let(::showEvent) }
    }

    private fun showEvent(o: Event) {
        val binding = binding
        val scheduleAndRaces = binding.scheduleAndRaces
        val background = binding.background
        val description = o.description

        binding.logo.load(o.logoUrl)
        binding.header.load(o.headerUrl)

        binding.favorite.setImageResource(if (o.isFavourite) R.drawable.ic_star else R.drawable.ic_star_line)

        binding.name.text = o.name
        binding.subtitle.text = o.subtitle()
        binding.description.text = description

        // The separator needs a non-empty subtitle and a non-null, non-empty description.
        binding.descriptionSeparator.isVisible = o.subtitle().isNotEmpty() && description != null && description.isNotEmpty()

        val datePeriod = o.datePeriod
        binding.datePeriodText.text = datePeriod.orEmpty()
        // With a period, the text fades in over 200 ms after a 100 ms delay. Without one, the view
        // is hidden and its text is set to empty.
        if (datePeriod != null) {
            binding.datePeriodText.animate().alpha(1f).setDuration(200).setStartDelay(100).start()
        } else {
            binding.datePeriodText.isVisible = false
        }

        binding.datePeriodText.doOnLayout { updatePeekHeight() }

        o.icon?.let { binding.eventIcon.setImageResource(it.imageRes) }

        scheduleAndRaces.setOnClickListener { openSchedule(o) }
        // The schedule row and its separator are hidden when there is no schedule URL. The click
        // listener is attached anyway.
        scheduleAndRaces.isVisible = o.scheduleUrl != null
        binding.scheduleSeparator.isVisible = o.scheduleUrl != null

        background.setOnClickListener { openBackground(o) }
        background.isVisible = o.backgroundUrl != null
        binding.backgroundSeparator.isVisible = o.backgroundUrl != null

        // A null participant count is shown as 0. The count is only visible while the race state
        // is DURING.
        binding.participantCount.text = (o.participantCount ?: 0).toString()
        when (o.state) {
            RaceState.BEFORE -> {
                binding.finishedIcon.isVisible = false
                binding.participantCount.isVisible = false
                // A null start date is replaced by the current time, which gives a duration near
                // zero. A start already in the past is clamped to zero.
                val untilStart = Duration.between(ZonedDateTime.now(), o.date ?: ZonedDateTime.now())
                    .takeUnless { it.isNegative } ?: Duration.ZERO
                // toDays truncates, so 36 hours until the start shows 1 day.
                binding.footerText.text = getString(R.string.event_detail_footer_text_before, untilStart.toDays())
            }

            RaceState.DURING -> {
                binding.finishedIcon.isVisible = false
                binding.participantCount.isVisible = true
                binding.footerText.setText(R.string.event_detail_footer_text_during)
            }

            RaceState.AFTER -> {
                binding.finishedIcon.isVisible = true
                binding.participantCount.isVisible = false
                binding.footerText.setText(R.string.event_detail_footer_text_after)
            }
        }

        binding.footerButton.apply {
            isVisible = !o.hideActionButton
            if (!o.hideActionButton) {
                // The config bridge has to be injected before the footer button is set up
                configBridge
                // Only events with application id 218 get the in-app results or join action,
                // chosen by whether resultsUrl is set. Every other event gets the store button.
                if (o.application?.id == 218L) {
                    setIcon(null)
                    if (o.resultsUrl != null) {
                        setText(R.string.event_detail_footer_button_results)
                        setOnClickListener { openResults(o) }
                    } else {
                        setText(R.string.event_detail_footer_button_join_event)
                        setOnClickListener { joinEvent(o) }
                    }
                } else {
                    setIconResource(R.drawable.ic_play_store)
                    setText(R.string.event_detail_footer_button_play_store)
                    setOnClickListener { openPlayStore(o) }
                }
            }
        }
    }

    /** The sheet opens as high as its content once the dates are laid out. */
    fun updatePeekHeight() {
        (dialog as? BottomSheetDialog)?.behavior?.peekHeight = binding.root.height
    }

    fun openSchedule(event: Event) {
        event.scheduleUrl?.let { ViewUtils.openLink(this, it) }
    }

    fun openBackground(event: Event) {
        event.backgroundUrl?.let { ViewUtils.openLink(this, it) }
    }

    fun openResults(event: Event) {
        event.resultsUrl?.let { ViewUtils.openLink(this, it) }
    }

    /** The event becomes the app's, as a tap on it in the events overview or the profile makes it. */
    fun joinEvent(event: Event) {
        OverviewEventLoader().load(requireContext(), event)
    }

    /** The event has its own app: the store is searched for it by the event's name. */
    fun openPlayStore(event: Event) {
        ViewUtils.openLink(this, "https://play.google.com/store/search?c=apps&q=" + android.net.Uri.encode(event.name))
    }
}
