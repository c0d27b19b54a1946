/*
 * Serves as a liveData builder block that, until cancelled, calls refreshParticipant on the IO
 * dispatcher, emits the result, and waits one second before the next call.
 */
package app.participant

import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class PollingRefreshCoroutine(
    private val viewModel: ParticipantDetailViewModel
) : suspend LiveDataScope<Any?>.() -> Unit {
    override suspend fun invoke(scope: LiveDataScope<Any?>) {
        while (true) {
            scope.emit(
                withContext(Dispatchers.IO) {
                    viewModel.refreshParticipant()
                }
            )

            delay(1000L)
        }
    }
}
