package app.util

import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope

/** [source]'s values, each passed on once [timeoutMillis] went by without a newer one (see LiveData.debounce). */
fun <T> debounce(source: LiveData<T>, scope: CoroutineScope, timeoutMillis: Long): LiveData<T> =
    source.debounce(scope, timeoutMillis)
