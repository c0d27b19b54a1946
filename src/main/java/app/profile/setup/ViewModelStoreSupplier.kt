/*
 * Supplies, for view model lookups tied to a lazily resolved owner, either that owner's
 * ViewModelStore or its creation extras, chosen by kind; the owner is resolved on the first call,
 * not at construction.
 */
package app.profile.setup

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelStoreSupplier(
    private val lazyOwner: Lazy<ViewModelStoreOwner>,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        // Even kinds up to 28 supply the owner's store, all others its default creation extras
        return when (kind) {
            0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28 -> lazyOwner.value.viewModelStore
            else -> {
                val owner = lazyOwner.value
                // Owners without a default factory give CreationExtras.Empty; for example, kind 1
                // with a plain ViewModelStoreOwner returns Empty.
                val extras = when (owner) {
                    is HasDefaultViewModelProviderFactory -> owner.defaultViewModelCreationExtras
                    else -> CreationExtras.Empty
                }
                extras
            }
        }
    }
}
