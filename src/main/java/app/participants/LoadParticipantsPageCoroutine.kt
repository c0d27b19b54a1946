/*
 * Loads the participant page at the given url through the view model's repository and, when a page
 * comes back, adds it to the list already shown.
 */
package app.participants

import androidx.camera.core.impl.utils.executor.g_2
import app.repository.PagedCollectionSync
import kotlinx.coroutines.CoroutineScope
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.shared.data.model.PagedCollection

class LoadParticipantsPageCoroutine(
    val viewModel: FindParticipantsViewModel,
    val url: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = g_2.i(PagedCollectionSync(viewModel.participantsRepository, url)::sync)
        val page = g_2.t(result) as PagedCollection<Participant>?
        if (page != null) {
            // False keeps the pages loaded before.
            viewModel.appendPage(page, false)
        }
    }
}
