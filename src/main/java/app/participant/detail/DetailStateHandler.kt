/*
 * Dispatches three kinds of update for the during-race detail screen, selected by variant. Variant
 * 0 turns a possibly null ParticipantPassingInfo into stat rows, adds rows when rankings are
 * enabled, and submits them to the stats recycler's adapter. Variant 1 submits header items with a
 * VisibilityUpdater that toggles the splits list. Any other variant submits timeline items with
 * the race state and a VisibilityUpdater for the mellarel stats list. Each VisibilityUpdater gets
 * the same list it accompanies, so it decides visibility from the submitted items.
 */
package app.participant.detail

import app.event.display.ParticipantStat
import app.event.display.ParticipantStatistics
import app.event.stats.ParticipantStatsAdapter
import app.tracking.ParticipantPassingInfo
import app.tracking.ParticipantPositionRows
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.feature.participant_detail.during.ParticipantDetailDuringFragment
import nu.veldezo.event_core.global.Feature

class DetailStateHandler(
    private val fragment: ParticipantDetailDuringFragment,
    private val variant: Int,
) : Function1<Any?, Unit> {

    override fun invoke(v: Any?) {
        when (variant) {
            0 -> {
                // A null info is accepted. The list then holds no stat rows, only whatever the
                // rankings step adds.
                val info = v as ParticipantPassingInfo?

                val recyclerView = fragment.binding.statsRecycler
                // If the stats recycler has no ParticipantStatsAdapter, the update is dropped
                // silently instead of throwing.
                val adapter = recyclerView.adapter as? ParticipantStatsAdapter ?: return

                val items = buildList<ParticipantStat> {
                    // A null info or null participantStats skips rows 1 to 3 entirely.
                    info?.participantStats?.let { stats ->
                        val distToFinish =
                            if (info.isWaiting) info.timelineDistanceFromStart else null

                        // distToFinish is timelineDistanceFromStart only while info.isWaiting, and
                        // null otherwise. formatDistance receives that value together with a
                        // context.
                        add(
                            ParticipantStat(
                                id = 1,
                                value = stats.formatDistance(fragment.requireContext(), distToFinish),
                                label = fragment.getString(R.string.participant_detail_statistics_distance),
                            )
                        )
                        add(
                            ParticipantStat(
                                id = 2,
                                value = ParticipantStatistics.averagePace(stats),
                                label = fragment.getString(R.string.participant_detail_statistics_average_pace),
                            )
                        )

                        // A missing participant, race or sport counts as not mellarel, so row 3 is
                        // still added.
                        val isMellaRel = stats.participant?.race?.sport
                            ?.isMellaRel() ?: false
                        // Mellarel races get no expected finish time, so the list holds ids 1
                        // and 2 only.
                        if (!isMellaRel) {
                            add(
                                ParticipantStat(
                                    id = 3,
                                    value = stats.expectedFinishTime(),
                                    label = fragment.getString(R.string.participant_detail_statistics_expected_finish_time),
                                )
                            )
                        }
                    }

                    // ParticipantPositionRows receives info (possibly null), the fragment, this
                    // list builder and 3, and runs only if RANKINGS is enabled. Any rows it adds
                    // come after the stat rows.
                    Feature.RANKINGS.applyIfEnabled(ParticipantPositionRows(info, fragment, this, 3))
                }

                // The list is submitted with a null callback, so no visibility step follows the
                // stats update.
                adapter.submitList(items, null)
            }
            1 -> {
                // The value must be a List, or the cast throws. VisibilityUpdater variant 1 shows
                // or hides the splits list using these same header items.
                val headerItems = v as List<*>
                fragment.headerAdapter.submit(headerItems, VisibilityUpdater(fragment, headerItems, 1))
            }
            else -> {
                // The value must be a Pair of list and RaceState; any other shape throws
                // ClassCastException. Timeline items drive the mellarel stats visibility.
                val (timelineItems, state) = v as Pair<List<*>, RaceState>
                fragment.adapter.submit(timelineItems, state, VisibilityUpdater(fragment, timelineItems, 0))
            }
        }
    }
}
