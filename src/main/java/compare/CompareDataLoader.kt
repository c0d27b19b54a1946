package compare

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import state.CompareState

/**
 * Loads the comparison of [viewModel]'s participant: the participant as it is now and its race
 * time (refreshLoop runs it every second, collectState once).
 */
class CompareDataLoader(
    private val viewModel: CompareViewModel,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> CompareState {
    override suspend fun invoke(scope: CoroutineScope): CompareState {
        val participant = viewModel.participant.value
        return CompareState(participant, participant?.timerText().orEmpty())
    }
}
