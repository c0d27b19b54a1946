/*
 * Gives Hilt-based screens a host whose ViewModels all come from makers registered in
 * ScreenHost.viewModels. When a fragment asks for injection, the activity's generatedComponent
 * hands out a builder that makes a new AreaFragmentComponent. That component's factory-factory
 * treats each registered class as a Hilt ViewModel and makes it with the SavedStateHandle Hilt
 * passed in. Makers must be registered before a screen or activity ViewModel is first asked for. A
 * missing maker fails with the class named.
 */
package notifications

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.HiltTestFactories
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import events.tracx.jungfraumarathon.R
import javax.inject.Provider
import nu.veldezo.event_core.testing.ScreenHost

/**
 * Hosts the notifications, selfie and share-result screens as the testing package's
 * ScreenHostActivity does the others (run with ScreenApp), with these screens' injector slots;
 * their ViewModels, and the activity's, come from ScreenHost.viewModels.
 */
class AreaHostActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the AppCompat setup and any views built afterwards use the
        // app theme.
        setTheme(R.style.Theme_EventApp)
        super.onCreate(savedInstanceState)
    }

    /** The activity's ViewModels (the ones its screens share) come from ScreenHost.viewModels too. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = object : ViewModelProvider.Factory {
            // The maker is looked up by the requested class and gets a SavedStateHandle built from
            // the creation extras; an unregistered class fails the checkNotNull.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                checkNotNull(ScreenHost.viewModels[modelClass]) { "no ViewModel $modelClass" }(extras.createSavedStateHandle()) as T
        }

    /**
     * commitNow adds the fragment at once, so its view exists when show returns.
     */
    fun <F : Fragment> show(fragment: F): F = fragment.also {
        supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    /**
     * The fragment builder ignores which fragment it is given and builds a new
     * AreaFragmentComponent each time.
     */
    override fun generatedComponent(): Any = object : GeneratedComponent, FragmentComponentManager.FragmentComponentBuilderEntryPoint {
        override fun fragmentComponentBuilder(): FragmentComponentBuilder = object : FragmentComponentBuilder {
            override fun fragment(fragment: Fragment): FragmentComponentBuilder = this
            override fun build(): FragmentComponent = AreaFragmentComponent()
        }
    }
}

/**
 * The screens' injector interfaces are listed so the fragments find a component of each type they
 * expect.
 */
class AreaFragmentComponent : FragmentComponent, GeneratedComponent, DefaultViewModelFactories.FragmentEntryPoint,
    notifications.ui.FragmentInjector, uh.FragmentInjector, dh.FragmentInjector, drawer.FragmentInjector, ch.FragmentInjector {

    /**
     * The key set is read on each call and marks every registered class true, so Hilt's factory
     * handles exactly the registered ViewModels.
     */
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        HiltTestFactories.internalFactoryFactory(ScreenHost.viewModels.keys.associateWith { true }, object : ViewModelComponentBuilder {
            // Hilt calls savedStateHandle before build, and the providers below read this handle
            // when a ViewModel is made.
            private var handle: SavedStateHandle? = null
            override fun savedStateHandle(handle: SavedStateHandle): ViewModelComponentBuilder = apply { this.handle = handle }
            // The lifecycle is not kept, because the makers take only a handle.
            override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle): ViewModelComponentBuilder = this
            override fun build(): ViewModelComponent = object : ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
                override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> =
                    ScreenHost.viewModels.mapValues { (_, make) -> Provider { make(checkNotNull(handle)) } }

                // No assisted ViewModels are offered, so only the plain map is used.
                override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
            }
        })
}
