/*
 * Returns one of the host activity's view-model objects, chosen by variant: 0 the store, 1 the
 * creation extras, any other value the factory.
 */
package app.profile

import nu.veldezo.event_core.feature.profile.GlobalProfileFragment

class ActivityStoreProvider(val fragment: GlobalProfileFragment, val variant: Int) : Function0<Any> {

    override fun invoke(): Any {
        when (this.variant) {
            0 -> return fragment.requireActivity().viewModelStore
            1 -> return fragment.requireActivity().defaultViewModelCreationExtras
            else -> return fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
