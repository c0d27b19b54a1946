/*
 * Returns the fragment's parent fragment in mode 0, or otherwise a new MellaRelStatsAdapter over
 * its view lifecycle owner, on each call.
 */
package app.participant2

import app.mellarel.MellaRelStatsAdapter
import nu.veldezo.event_core.feature.participant_detail.after.ParticipantDetailAfterFragment

class FragmentLifecycleProvider(
    val fragment: ParticipantDetailAfterFragment, val mode: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (mode) {
            0 -> return fragment.requireParentFragment()
            else -> return MellaRelStatsAdapter(fragment.viewLifecycleOwner)
        }
    }
}
