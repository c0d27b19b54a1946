/*
 * Wires click handling for one participant onto a detail view, with the argument order of the
 * public constructors choosing the variant. Passing (participant, fragment) gives variant 0, which
 * expects an EventButton. Passing (fragment, participant) gives variant 1, which expects a
 * RelativeLayout. Each variant attaches a ParticipantClickListener carrying the same variant
 * number.
 */
package app.participant.detail

import android.widget.RelativeLayout
import nu.veldezo.event_core.components.EventButton
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.feature.participant_detail.during.ParticipantDetailDuringFragment

class ParticipantClickBinder private constructor(
    private val variant: Int,
    private val participant: Participant,
    private val fragment: ParticipantDetailDuringFragment,
) : Function1<Any?, Unit> {

    constructor(participant: Participant, fragment: ParticipantDetailDuringFragment) :
        this(0, participant, fragment)

    constructor(fragment: ParticipantDetailDuringFragment, participant: Participant) :
        this(1, participant, fragment)

    override fun invoke(v: Any?) {
        when (variant) {
            0 -> {
                val button = v as EventButton
                // The button is disabled when the participant is not trackable, but the listener
                // is still attached below.
                button.setEnabled(participant.isTrackable)
                val listener = ParticipantClickListener(fragment, participant, 0)
                button.setOnClickListener(listener)
            }
            else -> {
                // Passing any other view type throws ClassCastException. This variant leaves the
                // enabled state untouched.
                val item = v as RelativeLayout
                val listener = ParticipantClickListener(fragment, participant, 1)
                item.setOnClickListener(listener)
            }
        }
    }
}
