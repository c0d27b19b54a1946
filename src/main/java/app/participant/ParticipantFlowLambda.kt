/*
 * Implements one (Any?) -> Any? function whose behaviour is picked by caseIndex, so a single class
 * can serve as several LiveData transformation lambdas for the participant detail view model.
 * Cases 0 to 2 take a participant, may restart a job in viewModelScope, and return a LiveData to
 * switch to. Case 3 builds passing info from a quadruple, case 4 computes a boolean, and any other
 * index returns the current participant's splits.
 */
package app.participant

import app.mapping.LiveParticipantTransform
import app.stats.MellaRelStatsTransform
import app.timing.ParticipantPassingInfoSource
import app.tracking.ParticipantPassingInfo
import app.util.Quadruple
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.LivePassing
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.RaceState

class ParticipantFlowLambda(
    private val viewModel: ParticipantDetailViewModel,
    private val caseIndex: Int
) : ((Any?) -> Any?) {

    override fun invoke(p1: Any?): Any? {
        val vm = viewModel

        // Each case casts p1 to the type it expects, so the caller must pair the index with a
        // matching input or the cast throws.
        return when (caseIndex) {

            0 -> {
                val participant = p1 as Participant?

                if (participant?.state?.raceState != null &&
                    participant.state?.raceState != RaceState.BEFORE) {
                    val participantId = vm.args.participantId
                    // The running fetch is cancelled first, so each new participant value that has
                    // left the BEFORE state replaces the previous fetch rather than adding a
                    // second one.
                    vm.passingJob?.cancel()
                    vm.passingJob = vm.viewModelScope.launch {
                        vm.fetchAndStorePassing(participantId)
                    }
                }

                // The observed participant LiveData is returned whether or not a fetch was
                // started.
                vm.participantRepository
                    .observeLiveParticipant(vm.args.participantId)
                    .map(LiveParticipantTransform(28))
            }

            1 -> {
                val participant = p1 as Participant?

                val isMellaRel = participant?.race?.sport?.isMellaRel() == true

                if (isMellaRel) {
                    val participantId = vm.args.participantId
                    // Because each MellaRel emission cancels and relaunches the job, emissions
                    // less than 500 ms apart leave only the last deletion to run.
                    vm.mellaRelJob?.cancel()
                    vm.mellaRelJob = vm.viewModelScope.launch {
                        DelayedCleanupCoroutine(vm, participantId).run(this)
                    }
                }

                vm.participantRepository.participantMellaRelStatsDao
                    .observeLiveParticipant(vm.args.participantId)
                    .map(MellaRelStatsTransform(participant, 3))
            }

            2 -> {
                val participant = p1 as Participant?
                val rs = participant?.state?.raceState

                // A null race state yields a LiveData holding null, DURING gets the per-second
                // refresh loop, and any other state observes the race state flow.
                if (rs == null) MutableLiveData<Any?>(null)
                else when (rs) {
                    RaceState.DURING -> liveData(block = PollingRefreshCoroutine(vm))
                    else -> liveData<Any?> { vm.observeRaceStateFlow(this) }
                }
            }

            3 -> {
                val (passings, selectedParticipant, timingPoint, race) =
                    p1 as Quadruple<List<LivePassing>?, Participant?, ParticipantPassingInfoSource?, Race?>

                // With no selected participant the predicate is always false, so passing, loop and
                // the result all end up null.
                val passing = passings?.lastOrNull {
                    selectedParticipant != null &&
                            it.participant.id == selectedParticipant.id
                }

                // The loop following the last passed one, capped at the final loop
                val loop = if (passing != null) {
                    val loopList = race?.loops ?: emptyList()
                    if (loopList.isNotEmpty()) {
                        // Example: loops [A, B, C] and a passing at B gives index 1 + 1 = 2, so C.
                        // A passing at C gives 3, capped to 2, so C again. A timing point not
                        // among the loops gives -1 + 1 = 0, so A.
                        loopList[
                            loopList.indexOfFirst {
                                it.id == passing.timingPoint.id
                            }.plus(1)
                                .coerceAtMost(loopList.lastIndex)
                        ]
                    } else {
                        null
                    }
                } else {
                    null
                }

                if (selectedParticipant != null) {
                    // When no loop is found the info falls back to not waiting and a distance of
                    // 0.0.
                    ParticipantPassingInfo(
                        selectedParticipant,
                        timingPoint,
                        loop?.isWaiting ?: false,
                        loop?.distanceFromStart ?: 0.0
                    )
                } else {
                    null
                }
            }

            4 -> {
                val (profile, participant) = p1 as Pair<Profile?, Participant?>

                when {
                    // The result is false when the stored profile is the viewed participant, or
                    // when the participant is explicitly not a favourite. It is true otherwise,
                    // including when the participant is null.
                    profile?.participant != null &&
                            viewModel.participantId == profile.participant?.id -> false

                    participant?.isFavourite == false -> false

                    else -> true
                }
            }

            else -> {
                // Reads the current value directly rather than observing it, so a null participant
                // gives an empty list.
                vm.participantLiveData.value
                    ?.splits
                    ?: emptyList()
            }
        }
    }
}
