/*
 * A zero-argument function over a lazily resolved ViewModelStoreOwner. Kinds 0 and 2 return its
 * viewModelStore. Kind 1 and any other kind return its default CreationExtras if it implements
 * HasDefaultViewModelProviderFactory, and CreationExtras.Empty otherwise.
 */
package compare

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.jvm.internal.Lambda

class CompareViewModelStoreProvider(owner: Lazy<ViewModelStoreOwner>, val kind: Int) : Lambda<Any>(0), () -> Any {
    val owner = owner
    /**
     * Reading owner.value resolves the Lazy on first call, so the owner must be obtainable by the
     * time this runs.
     */
    override operator fun invoke(): Any = when (kind) {
        0 -> owner.value.viewModelStore
        1 -> {
            var value = owner.value
            var hasDefaultVMFactory = value as? HasDefaultViewModelProviderFactory
            hasDefaultVMFactory?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
        2 -> owner.value.viewModelStore
        else -> {
            var value2 = owner.value
            var hasDefaultVMFactory2 = value2 as? HasDefaultViewModelProviderFactory
            hasDefaultVMFactory2?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }
}
