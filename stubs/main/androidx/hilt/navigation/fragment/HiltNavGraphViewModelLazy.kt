// Stand-in for androidx.hilt:hilt-navigation-fragment's hiltNavGraphViewModels (not served), built on the
// served androidx.hilt:hilt-navigation HiltViewModelFactory.
package androidx.hilt.navigation.fragment

import androidx.annotation.IdRes
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController

/**
 * A Hilt view model scoped to the back stack entry of the navigation graph [navGraphId]: every
 * fragment of that graph gets the same instance until the graph leaves the back stack. The entry
 * is looked up on first use, so the fragment must be attached by then.
 */
@MainThread
inline fun <reified VM : ViewModel> Fragment.hiltNavGraphViewModels(@IdRes navGraphId: Int): Lazy<VM> {
    val entry by lazy { findNavController().getBackStackEntry(navGraphId) }
    return createViewModelLazy(
        VM::class,
        storeProducer = { entry.viewModelStore },
        extrasProducer = { entry.defaultViewModelCreationExtras },
        factoryProducer = { HiltViewModelFactory(requireActivity(), entry) },
    )
}
