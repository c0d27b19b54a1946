/*
 * Returns one of the fragment's activity-scoped ViewModel pieces, or its arguments, by index.
 * Indexes 0 to 2 return the activity's ViewModelStore, creation extras and provider factory. Index
 * 3 returns the arguments, or throws IllegalStateException when they are null. Any other index
 * returns the fragment itself.
 */
package app.factory

import kotlin.jvm.internal.Lambda

import nu.veldezo.event_core.feature.plus.compare.category.CompareToCategoryFragment

class FragmentAccessorLambda(val fragment: CompareToCategoryFragment, val index: Int) :
    Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        when (index) {
            0 -> return fragment.requireActivity().getViewModelStore()
            1 -> return fragment.requireActivity().getDefaultViewModelCreationExtras()
            2 -> return fragment.requireActivity().getDefaultViewModelProviderFactory()
            3 -> return fragment.getArguments()
                ?: throw IllegalStateException(
                    "Fragment " + fragment + " has null arguments"
                )
        }

        return fragment
    }
}
