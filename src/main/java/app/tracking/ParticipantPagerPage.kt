/*
 * Builds one pager page chosen from pages by index. An ElevationItem passes its elevation data,
 * participant positions and onPrimaryAction to U1_2.g, while a ParticipantItem passes its
 * participant, waiting flag and timeline distance, plus a remembered PageCallback wrapping
 * onSecondaryAction, to d_2.d. Each branch opens with its own T key and is balanced by p(false).
 */
package app.tracking

import app.pager.PageCallback
import com.google.android.gms.internal.measurement.U1_2
import kotlin.NoWhenBranchMatchedException

class ParticipantPagerPage(
    val pages: List<ChatCarouselBinding>,
    val onPrimaryAction: (Int) -> Unit,
    val onSecondaryAction: (Int) -> Unit
) : Function4<z0.x_2, Int, K0.k_2, Int, Unit> {

    override fun invoke(scope: z0.x_2, index: Int, composer: K0.k_2, changed: Int) {
        // An index outside pages throws IndexOutOfBoundsException before any group opens.
        val page = pages[index]
        if (page is ElevationItem) {
            val currentComposer = composer as K0.o_2
            currentComposer.T(1029323436)

            // Empty elevationData draws nothing, yet the group still opens and closes.
            if (!page.elevationData.isEmpty()) {
                U1_2.g(
                    androidx.compose.foundation.layout.c_2.d(X0.k_2.a, 150f),
                    page.elevationData,
                    page.participantPositions,
                    onPrimaryAction,
                    currentComposer,
                    6
                )
            }

            currentComposer.p(false)
        } else {
            // Any other ChatCarouselBinding balances its group first, then throws
            // NoWhenBranchMatchedException.
            if (page !is ParticipantItem) {
                val currentComposer = composer as K0.o_2
                currentComposer.T(310296362)
                currentComposer.p(false)
                throw NoWhenBranchMatchedException()
            }

            val currentComposer = composer as K0.o_2
            currentComposer.T(1029820149)
            val participantData = page.data
            val participant = participantData.participant
            val waitList = participantData.isWaiting
            val participantPosition = participantData.timelineDistanceFromStart

            currentComposer.T(-1633490746)
            val onToggle = onSecondaryAction
            val invalid = currentComposer.g(onToggle) or currentComposer.g(page)
            var remembered = currentComposer.H()
            // PageCallback is rebuilt only when g reports a change on onSecondaryAction or page,
            // or H() returns the sentinel; onPrimaryAction is passed on without this step.
            if (invalid || remembered == K0.j_2.a) {
                remembered = PageCallback(2, onToggle, page)
                currentComposer.e0(remembered)
            }
            val onTrackerToggled = remembered as Function1<*, *>
            currentComposer.p(false)
            com.google.common.reflect.d_2.d(
                participant,
                waitList,
                participantPosition,
                onTrackerToggled,
                currentComposer,
                0
            )

            currentComposer.p(false)
        }
    }
}
