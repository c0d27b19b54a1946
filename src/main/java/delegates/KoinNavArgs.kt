package delegates

import androidx.fragment.app.Fragment
import androidx.navigation.NavArgs
import org.koin.android.ext.android.getKoin

/**
 * The screen's arguments that its opener handed over in memory, through Koin (arguments such as a
 * callback do not fit in a Bundle): looked up on first use.
 */
inline fun <reified T : NavArgs> Fragment.findKoinNavArgsLazy(): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { getKoin().get(T::class) }
