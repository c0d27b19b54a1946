package ui.selfie

import nu.veldezo.event_core.feature.selfie_create_profile.SelfieCreateProfileBottomSheetFragment

/**
 * Every kind reads from the host activity, so view models are shared at activity scope.
 * requireActivity throws if the fragment is detached.
 */
class SelfieProfileViewModelSupplier(
    val fragment: SelfieCreateProfileBottomSheetFragment,
    val kind: Int,
) : () -> Any {

    // 0: the activity's view model store, 1: its default creation extras, otherwise its default factory
    override fun invoke(): Any = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
