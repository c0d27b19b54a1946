package app.di

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import app.race.detail.ElevationState
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import nu.veldezo.eventapp.EventApplication
import nu.veldezo.event_core.testing.OpenScreens
import dagger.hilt.android.EntryPointAccessors
import nu.veldezo.event_core.testing.endAppProcess
import org.junit.After
import shareresult.ShareResultViewModel
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** An activity as a Hilt base makes it: its component from Hilt's manager, its ViewModels through Hilt's factory. */
class GraphHostActivity : AppCompatActivity(), GeneratedComponentManagerHolder {
    private val manager by lazy { ActivityComponentManager(this) }
    override fun componentManager() = manager
    override fun generatedComponent(): Any = manager.generatedComponent()
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        super.onCreate(savedInstanceState)
        manager.savedStateHandleHolder.let { if (it.isInvalid) it.setExtras(defaultViewModelCreationExtras) }
    }
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
}

/** A fragment as its Hilt base makes it (the app's Hilt_* fragments). */
class GraphHostFragment : Fragment(), GeneratedComponentManager<Any> {
    private val manager by lazy { FragmentComponentManager(this) }
    override fun generatedComponent(): Any = manager.generatedComponent()
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)
}

@RunWith(RobolectricTestRunner::class)
class AppGraphTest {
    private val app: EventApplication = ApplicationProvider.getApplicationContext()

    /** The libraries' initializers run by App Startup's provider as Android creates it for a new process (Supabase auth's settings storage among them). */
    @Before
    fun startProvidersOfTheManifest() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
    }

    private val screens = OpenScreens()

    @After
    fun endProcessWideServices() {
        screens.closeAll()
        endAppProcess()
    }

    @Test
    fun theApplicationsGraphHandsOutOneInstanceOfASingleton() {
        val graph = app.generatedComponent() as ApplicationComponent
        assertSame(graph, app.generatedComponent())
        assertSame(graph.moshiProvider.get(), graph.moshiProvider.get())
        // what the application took from the graph at its start is the graph's one Moshi
        assertSame(app.moshi, graph.moshiProvider.get())
        // a repository too
        assertSame(graph.singletonProvider12.get(), graph.singletonProvider12.get())
        // and the same one through the entry point that the share-result screen reads
        assertSame(graph.singletonProvider12.get(),
            EntryPointAccessors.fromApplication(app, ShareResultViewModel.Dependencies::class.java).participantRepository())
    }

    @Test
    fun aFragmentsViewModelComesFromTheGraphWithItsArgumentsAsSavedState() {
        val activity = screens.open(GraphHostActivity::class.java)
        val fragment = GraphHostFragment().apply { arguments = bundleOf("participantId" to 42L) }
        activity.supportFragmentManager.beginTransaction().add(fragment, "elevation").commitNow()

        val viewModel = ViewModelProvider(fragment)[ElevationState::class.java]
        assertEquals(42L, viewModel.participantId)
        val graph = app.generatedComponent() as ApplicationComponent
        assertSame(graph.singletonProvider12.get(), viewModel.repository)
        assertSame(graph.singletonProvider31.get(), viewModel.syncRepository)
        // kept by the fragment; the activity's own is another one
        assertSame(viewModel, ViewModelProvider(fragment)[ElevationState::class.java])
        assertNotSame(viewModel, ViewModelProvider(activity)[ElevationState::class.java])
    }
}
