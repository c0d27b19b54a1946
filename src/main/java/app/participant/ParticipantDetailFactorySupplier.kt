/*
 * Supplies a ViewModelProvider factory when invoked. If the lazily held owner exposes a default
 * factory, that factory is returned; otherwise the fragment's own default factory is. Kind 0 and
 * every other kind take the same steps.
 */
package app.participant

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment

class ParticipantDetailFactorySupplier(
    val fragment: ParticipantDetailBottomSheetFragment,
    val viewModelHolder: Lazy<ViewModelStoreOwner>,
    val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        0 -> {
            // Reading viewModelHolder.value forces the Lazy on the first call. An owner that does
            // not implement HasDefaultViewModelProviderFactory yields null here and falls back to
            // the fragment.
            val factory = (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelProviderFactory
            if (factory != null) {
                factory
            } else {
                fragment.defaultViewModelProviderFactory
            }
        }
        else -> {
            val factory = (viewModelHolder.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelProviderFactory
            if (factory != null) {
                factory
            } else {
                fragment.defaultViewModelProviderFactory
            }
        }
    }
}
