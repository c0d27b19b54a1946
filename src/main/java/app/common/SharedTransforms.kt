package app.common

import app.event.display.ProfileStateType
import nu.veldezo.event_core.data.model.LivePassing
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.TimingLoop

/**
 * Transforms the view models' LiveData share, chosen by [kind]:
 * - 26: a stored profile to the state its button shows: sign in while there is none;
 * - 27: the selected item and live passings to the passings shown: those at the selected timing
 *   loop when one is selected, else all.
 */
class SharedTransforms<in X, out Y>(val kind: Int) : (X) -> Y {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: X): Y = when (kind) {
        26 -> (if (p1 as Profile? == null) ProfileStateType.SIGN_IN else ProfileStateType.DEFAULT) as Y
        27 -> {
            val (selected, passings) = p1 as Pair<*, List<LivePassing>?>
            val all = passings.orEmpty()
            (if (selected is TimingLoop) all.filter { it.timingLoop.id == selected.id } else all) as Y
        }
        else -> throw IllegalArgumentException("No transform of kind $kind")
    }
}
