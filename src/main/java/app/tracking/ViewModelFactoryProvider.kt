/*
 * Gives the tracking fragment a ViewModelProvider.Factory, reading ownerLazy only when invoked, so
 * the owner must be available by the time a factory is requested. The two kind branches run the
 * same steps, so kind does not change the result. An owner with no default factory support falls
 * through to the fragment's own factory.
 */
package app.tracking

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment

// Prefers the owner's default factory and falls back to the fragment's
class ViewModelFactoryProvider(
    private val fragment: TrackingMapFragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
    private val kind: Int,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        when (kind) {
            0 -> {
                val ownerStore = ownerLazy.value
                // An owner that does not implement HasDefaultViewModelProviderFactory skips
                // straight to the fragment's factory.
                val factoryOwner = ownerStore as? HasDefaultViewModelProviderFactory
                if (factoryOwner != null) {
                    val storeFactory = factoryOwner.defaultViewModelProviderFactory
                    if (storeFactory != null) {
                        return storeFactory
                    }
                }
                return fragment.defaultViewModelProviderFactory
            }

            else -> {
                // Same steps as kind 0.
                val ownerStore = ownerLazy.value
                val factoryOwner = ownerStore as? HasDefaultViewModelProviderFactory
                if (factoryOwner != null) {
                    val storeFactory = factoryOwner.defaultViewModelProviderFactory
                    if (storeFactory != null) {
                        return storeFactory
                    }
                }
                return fragment.defaultViewModelProviderFactory
            }
        }
    }
}
