package app.participant

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Every call reads viewModelHolder.value, so whichever kind is asked first creates the lazy owner.
 * Both results come from that one owner for all kinds.
 */
class ParticipantDetailViewModelSupplier(
    val viewModelHolder: Lazy<ViewModelStoreOwner>,
    val kind: Int,
) : () -> Any? {

    // Even kinds supply the owner's store, odd kinds its creation extras
    override fun invoke(): Any? = when (kind) {
        0 -> viewModelHolder.value.getViewModelStore()
        // An owner that doesn't implement HasDefaultViewModelProviderFactory yields
        // CreationExtras.Empty instead of null. This holds for every odd kind below.
        1 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.getDefaultViewModelCreationExtras()
            ?: CreationExtras.Empty
        2 -> viewModelHolder.value.getViewModelStore()
        3 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.getDefaultViewModelCreationExtras()
            ?: CreationExtras.Empty
        4 -> viewModelHolder.value.getViewModelStore()
        5 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.getDefaultViewModelCreationExtras()
            ?: CreationExtras.Empty
        6 -> viewModelHolder.value.getViewModelStore()
        7 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.getDefaultViewModelCreationExtras()
            ?: CreationExtras.Empty
        8 -> viewModelHolder.value.getViewModelStore()
        9 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.getDefaultViewModelCreationExtras()
            ?: CreationExtras.Empty
        10 -> viewModelHolder.value.getViewModelStore()
        11 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.getDefaultViewModelCreationExtras()
            ?: CreationExtras.Empty
        12 -> viewModelHolder.value.getViewModelStore()
        13 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.getDefaultViewModelCreationExtras()
            ?: CreationExtras.Empty
        14 -> viewModelHolder.value.getViewModelStore()
        15 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.getDefaultViewModelCreationExtras()
            ?: CreationExtras.Empty
        16 -> viewModelHolder.value.getViewModelStore()
        17 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.getDefaultViewModelCreationExtras()
            ?: CreationExtras.Empty
        18 -> viewModelHolder.value.getViewModelStore()
        19 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.getDefaultViewModelCreationExtras()
            ?: CreationExtras.Empty
        20 -> viewModelHolder.value.getViewModelStore()
        21 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.getDefaultViewModelCreationExtras()
            ?: CreationExtras.Empty
        22 -> viewModelHolder.value.getViewModelStore()
        23 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.getDefaultViewModelCreationExtras()
            ?: CreationExtras.Empty
        24 -> viewModelHolder.value.getViewModelStore()
        25 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.getDefaultViewModelCreationExtras()
            ?: CreationExtras.Empty
        26 -> viewModelHolder.value.getViewModelStore()
        27 -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.getDefaultViewModelCreationExtras()
            ?: CreationExtras.Empty
        // Only kinds 0 through 28 follow the even/odd split. Any kind above 28 or below 0, even or
        // odd, falls into the extras branch.
        28 -> viewModelHolder.value.getViewModelStore()
        else -> (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
            ?.getDefaultViewModelCreationExtras()
            ?: CreationExtras.Empty
    }
}
