/*
 * Supplies activity-scoped ViewModel parts by kind: 0 gives the store, 1 the creation extras, 2
 * the factory, and 3 the fragment's arguments, throwing IllegalStateException when they are null.
 * Any other kind returns the fragment itself.
 */
package app.participant

import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment

class ParticipantDetailStoreSupplier(
    val fragment: ParticipantDetailBottomSheetFragment,
    val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        2 -> fragment.requireActivity().defaultViewModelProviderFactory
        3 -> fragment.getArguments()
            ?: throw IllegalStateException("Fragment $fragment has null arguments")
        else -> fragment
    }
}
