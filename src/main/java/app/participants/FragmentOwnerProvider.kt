/*
 * Returns, on each call, the hosting activity's view-model store, its default creation extras or
 * its default factory for type 0, 1 or 2; any other type returns the fragment itself.
 */
package app.participants

import nu.veldezo.event_core.feature.participants.FindParticipantsFragment

class FragmentOwnerProvider : Function0<Any?> {
    val type: Int
    val fragment: FindParticipantsFragment

    constructor(fragment: FindParticipantsFragment, type: Int) {
        this.type = type
        this.fragment = fragment
    }

    override fun invoke(): Any? {
        return when (type) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
    }
}
