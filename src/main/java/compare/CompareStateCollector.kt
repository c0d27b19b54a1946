package compare

import androidx.lifecycle.LiveDataScope

import kotlinx.coroutines.withContext

suspend fun LiveDataScope<Any?>.collectState(viewModel: CompareViewModel) {
    // This emits exactly once, unlike refreshLoop, which repeats.
    emit(withContext(ye.I_2.a, CompareDataLoader(viewModel, null)))
}
