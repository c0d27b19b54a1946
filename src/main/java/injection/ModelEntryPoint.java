package injection;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

/**
 * The ViewModel component's maps that HiltViewModelFactory reads: a provider for each
 * @HiltViewModel class, and the assisted factories (there are none).
 */
public interface ModelEntryPoint extends HiltViewModelFactory.ViewModelFactoriesEntryPoint, ViewModelComponent {
}
