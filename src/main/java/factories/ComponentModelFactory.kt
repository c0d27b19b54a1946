package factories

import androidx.lifecycle.ViewModel
import app.di.ServiceFactory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.SavedStateHandleHolder

/**
 * The ViewModel that keeps an activity's retained component (ServiceFactory) across
 * configuration changes, with the holder of the activity's SavedStateHandle. When the activity
 * is finished for good, the retained lifecycle's listeners run and the handle is let go.
 */
class ComponentModelFactory(
    val component: ServiceFactory,
    val savedStateHandleHolder: SavedStateHandleHolder
) : ViewModel() {
    override fun onCleared() {
        super.onCleared()
        (component.getActivityRetainedLifecycle() as RetainedLifecycleImpl).dispatchOnCleared()
        savedStateHandleHolder.clear()
    }
}
