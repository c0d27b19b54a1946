package app.profile

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The global profile pulled down (GlobalProfileListener): the profile is fetched anew. */
class GlobalProfileRefresh(
    private val viewModel: ProfileViewModel,
    continuation: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.refresh()
    }
}
