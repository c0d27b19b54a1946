package nu.veldezo.event_core.testing

import android.app.Application
import android.os.Bundle
import app.session.Clock
import com.bumptech.glide.c_2
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.flags.FragmentGetContextFix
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
import storage.PreferenceFactory

/**
 * Hosts one of the app's Hilt screens without the app's DI graph: the application, activity and
 * fragment components are stand-ins, and the fragment's ViewModel comes from [viewModels].
 */
object ScreenHost {
    /** The ViewModels the hosted screen may ask for, each made from its SavedStateHandle. */
    val viewModels = mutableMapOf<Class<out ViewModel>, (SavedStateHandle) -> ViewModel>()
}

class ScreenApp : Application(), GeneratedComponentManager<Any> {
    /** What EventApplication sets for the process (its preferences, no event yet), fresh for each test's application. */
    override fun onCreate() {
        super.onCreate()
        c_2.c = PreferenceFactory.create(this)
        c_2.d = getSharedPreferences("should_backup", 0)
        Clock.eventId = null
        Clock.setCurrentEvent(null)
    }

    override fun generatedComponent(): Any = object : GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
        override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()
    }
}

class ScreenHostActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_EventApp)
        super.onCreate(savedInstanceState)
    }

    override fun generatedComponent(): Any = object : GeneratedComponent, FragmentComponentManager.FragmentComponentBuilderEntryPoint {
        override fun fragmentComponentBuilder(): FragmentComponentBuilder = FragmentBuilder()
    }

    private class FragmentBuilder : FragmentComponentBuilder {
        override fun fragment(fragment: Fragment): FragmentComponentBuilder = this
        override fun build(): FragmentComponent = ScreenFragmentComponent()
    }
}

/** The fragment component: the screens' injector slots, and Hilt's ViewModel factory over [ScreenHost.viewModels]. */
class ScreenFragmentComponent : FragmentComponent, GeneratedComponent, DefaultViewModelFactories.FragmentEntryPoint,
    Tf.FragmentInjector, Uf.FragmentInjector {

    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        HiltTestFactories.internalFactoryFactory(ScreenHost.viewModels.keys.associateWith { true }, ViewModelBuilder())

    private class ViewModelBuilder : ViewModelComponentBuilder {
        private var handle: SavedStateHandle? = null
        override fun savedStateHandle(handle: SavedStateHandle): ViewModelComponentBuilder = apply { this.handle = handle }
        override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle): ViewModelComponentBuilder = this
        override fun build(): ViewModelComponent {
            val handle = checkNotNull(handle)
            return object : ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
                override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> =
                    ScreenHost.viewModels.mapValues { (_, make) -> Provider { make(handle) } }

                override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
            }
        }
    }
}

/** Runs the main looper until [done] holds (network and database answers arrive on other threads). */
fun awaitScreen(done: () -> Boolean) {
    if (!idleUntil(done = done)) error("the screen did not get there")
}
