package compare

import androidx.lifecycle.LiveDataScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Reloads the comparison data and emits it once per second, forever.
suspend fun LiveDataScope<Any?>.refreshLoop(viewModel: CompareViewModel) {
    // This ends only when the LiveData coroutine is cancelled, which delay honours.
    while (true) {
        // The load is awaited before each emit, so the period is the load time plus one second.
        emit(withContext(Dispatchers.IO, CompareDataLoader(viewModel, null)))
        delay(1000L)
    }
}
