/*
 * Binds LiveData emissions to the during-race participant detail views. A value that is not a
 * participant, used by variant 0, is written to the time counter text. A participant sets up the
 * map, unlock and ranking views behind feature checks, and sets the start time and the disclaimer.
 * It also replaces the counter LiveData held in timeCounter, restarts it and sets the Compose
 * pager content. Every path reads fragment.binding, so emissions must arrive while the fragment's
 * view binding exists.
 */
package app.participant.detail

import androidx.camera.core.impl.utils.executor.applyForFeature
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.liveData
import app.compare.ParticipantFilter
import app.util.common.AppUtils
import app.participant.nameEmitter
import events.tracx.jungfraumarathon.R
import kotlin.coroutines.EmptyCoroutineContext
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.RaceStartType
import nu.veldezo.event_core.feature.participant_detail.during.ParticipantDetailDuringFragment
import nu.veldezo.event_core.global.Feature

// Variant 0 shows the time counter text, any other variant binds a participant.
class DetailObserver(
    private val fragment: ParticipantDetailDuringFragment,
    private val variant: Int,
) : Observer<Any?> {

    /**
     * Holds the counter LiveData made for the last participant, so the next participant can detach
     * its observers first. It is set only on the participant path, so it stays null in variant-0
     * instances.
     */
    private var timeCounter: LiveData<*>? = null

    override fun onChanged(value: Any?) {
        when (variant) {
            0 -> {
                // A null emission leaves the previous text unchanged. A value that is not a String
                // throws ClassCastException at the cast.
                if (value != null) {
                    val text = value as String
                    fragment.binding.timeCounter.text = text
                }
            }
            else -> {
                // A null participant leaves every view as last bound. Any value that is not a
                // Participant throws ClassCastException.
                if (value != null) {
                    val participant = value as Participant

                    // The (participant, fragment) argument order selects ParticipantClickBinder
                    // variant 0. That variant enables the button from isTrackable and attaches the
                    // click listener. It is passed with the LIVE_TRACKING feature and true.
                    fragment.binding.showOnMapButton.applyForFeature(
                        arrayOf(Feature.LIVE_TRACKING),
                        true,
                        ParticipantClickBinder(participant, fragment),
                    )
                    // This uses the same LIVE_TRACKING gate as the map button, applying a
                    // ParticipantFilter built from this participant and 4 to the unlock message.
                    fragment.binding.unlockMessage.applyForFeature(
                        arrayOf(Feature.LIVE_TRACKING),
                        true,
                        ParticipantFilter(participant, 4),
                    )

                    fragment.binding.splitsStartTime.text =
                        fragment.getString(
                            R.string.participant_detail_statistics_start_time,
                            AppUtils.formatTime(participant.startTime),
                        )

                    // Putting the fragment first selects ParticipantClickBinder variant 1, which
                    // only attaches a listener to the ranking RelativeLayout.
                    fragment.binding.rankingButton.applyForFeature(
                        arrayOf(Feature.RANKINGS),
                        true,
                        ParticipantClickBinder(fragment, participant),
                    )

                    fragment.binding.disclaimer.setText(
                        when (participant.race?.startType ?: RaceStartType.GUNTIME) {
                            RaceStartType.GUNTIME -> R.string.participant_detail_data_disclaimer_guntime
                            RaceStartType.CHIPTIME -> R.string.participant_detail_data_disclaimer_chiptime
                        },
                    )

                    // Without this step, a counter started for an earlier participant would keep
                    // writing into timeCounter alongside the new one.
                    timeCounter?.removeObservers(fragment.viewLifecycleOwner)
                    // The liveData builder runs nameEmitter on fragment.viewModel while it has an
                    // active observer. Each value it emits goes to a variant-0 DetailObserver,
                    // which writes the text to timeCounter.
                    timeCounter = liveData(EmptyCoroutineContext) { nameEmitter(fragment.viewModel) }
                        .also { it.observe(fragment.viewLifecycleOwner, DetailObserver(fragment, 0)) }

                    fragment.binding.personalUrlPager.let { pager ->
                        pager.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                        pager.setContent { PersonalUrlPagerContent(fragment) }
                    }
                }
            }
        }
    }
}
