/*
 * Supplies either the ViewModelStore or the default CreationExtras of one lazily held owner,
 * chosen by the integer kind fixed at construction. Every call reads the Lazy, so the owner is
 * resolved on the first call. Any suppliers sharing the same Lazy then see that same owner. No
 * kind returns a factory; this class yields only stores and extras.
 */
package app.participant

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ParticipantDetailViewModelSupplier(
    val viewModelHolder: Lazy<ViewModelStoreOwner>,
    val kind: Int,
) : () -> Any? {

    // Even kinds supply the owner's store, odd kinds its creation extras
    override fun invoke(): Any? = when (kind) {
        // Reading value here may create the owner. Store kinds never fall back, so they depend on
        // the owner being obtainable when the supplier is first invoked.
        0 -> viewModelHolder.value.viewModelStore
        // An owner that does not implement HasDefaultViewModelProviderFactory yields
        // CreationExtras.Empty rather than null. Extras kinds therefore always return a non-null
        // value.
        1 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
        2 -> viewModelHolder.value.viewModelStore
        3 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
        4 -> viewModelHolder.value.viewModelStore
        5 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
        6 -> viewModelHolder.value.viewModelStore
        7 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
        8 -> viewModelHolder.value.viewModelStore
        9 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
        10 -> viewModelHolder.value.viewModelStore
        11 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
        12 -> viewModelHolder.value.viewModelStore
        13 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
        14 -> viewModelHolder.value.viewModelStore
        15 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
        16 -> viewModelHolder.value.viewModelStore
        17 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
        18 -> viewModelHolder.value.viewModelStore
        19 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
        20 -> viewModelHolder.value.viewModelStore
        21 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
        22 -> viewModelHolder.value.viewModelStore
        23 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
        24 -> viewModelHolder.value.viewModelStore
        25 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
        26 -> viewModelHolder.value.viewModelStore
        27 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
        // The even-store, odd-extras pattern holds only from 0 to 28. Kind 29, any kind above it
        // and any negative kind reach the else and get creation extras. For example, kind 30
        // yields extras even though it is even.
        28 -> viewModelHolder.value.viewModelStore
        else -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
