/*
 * Loads the comparison once on the IO dispatcher and emits that single result, unlike refreshLoop.
 */
package compare

import androidx.lifecycle.LiveDataScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LiveDataScope<Any?>.collectState(viewModel: CompareViewModel) {
    emit(withContext(Dispatchers.IO, CompareDataLoader(viewModel, null)))
}
