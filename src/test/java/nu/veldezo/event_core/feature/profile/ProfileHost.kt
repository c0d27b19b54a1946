/*
 * Builds what the profile tests need to show the app's real screens with hand-made Hilt wiring.
 * ProfileHostActivity is its own component manager: Hilt fragments ask it for a fragment component
 * and get a ProfileFragmentComponent. Both that component and the activity hand Hilt a ViewModel
 * factory whose classes and constructors come from ScreenHost.viewModels, and the activity's plain
 * ViewModels come from the same map through defaultViewModelProviderFactory. Tests must fill the
 * map before opening the activity and clear it afterwards. ProfileRepositories builds the real
 * repositories over a RepositoryFixture's API and database, and router() assembles the activity's
 * ProfileSetupRouter from them.
 */
package nu.veldezo.event_core.feature.profile

import android.app.Application
import android.content.Context
import app.session.Clock
import com.bumptech.glide.c_2
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.NavHostFragment
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.config.ConfigBridge
import app.passing.CarouselListener
import app.passing.StartupStateLoader
import app.repository.ContactRepository
import app.repository.CourseRepository
import app.repository.EventRepository
import app.repository.GpsLiveTrackingRepository
import app.repository.NotificationRepository
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.PushTokenRepository
import app.repository.RaceRepository
import app.repository.RepositoryFixture
import app.repository.ResultRepository
import app.repository.SponsorRepository
import app.repository.TimelineRepository
import app.sync.AuthRepository
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.HiltTestFactories
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.TestActivityCreatorEntryPoint
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import events.tracx.jungfraumarathon.R
import io.github.jan.supabase.auth.Auth
import java.lang.reflect.Proxy
import javax.inject.Provider
import nu.veldezo.event_core.testing.ScreenHost
import onboarding.ProfileSetupRouter

/**
 * Hosts the profile and profile setup screens (run with ScreenApp) without the app's DI graph:
 * a NavHost on the app's graph, the activity's ViewModels (ProfileSetupRouter) and the screens'
 * Hilt ViewModels (also those scoped to a navigation graph) come from ScreenHost.viewModels.
 */
class ProfileHostActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that the window and every fragment view
        // inflate with the app's theme.
        setTheme(R.style.Theme_EventApp)
        super.onCreate(savedInstanceState)
    }

    /**
     * Each ViewModel the activity's own provider asks for is made by the map entry for its class,
     * given a SavedStateHandle from the creation extras. getValue throws NoSuchElementException
     * for a class nobody registered.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
            ScreenHost.viewModels.getValue(modelClass)(extras.createSavedStateHandle()) as T
    }

    /** The app's navigation graph in a NavHost, started at [start]. */
    fun showGraph(start: Int): NavHostFragment {
        val host = NavHostFragment()
        // commitNow attaches the NavHost at once, so its navController exists for the lines below.
        // As primary navigation fragment, it receives back presses.
        supportFragmentManager.beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.main_nav_graph)
        // Overriding the start destination lets a test open any screen of the graph first, such as
        // the profile tab or the anonymous-name step. Setting the graph then navigates there.
        graph.setStartDestination(start)
        host.navController.graph = graph
        return host
    }

    /**
     * Hilt's generated activity and fragment code reach their entry points by casting this object,
     * so it implements each entry point the hosted screens use. A new one is made on every call.
     */
    override fun generatedComponent(): Any = object : GeneratedComponent, TestActivityCreatorEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint, DefaultViewModelFactories.ActivityEntryPoint {
        // Every registered class is reported as a Hilt ViewModel key, so Hilt's factory handles it
        // rather than passing it on to the default factory.
        override fun getViewModelKeys(): Map<Class<*>, Boolean> = ScreenHost.viewModels.keys.associateWith { true }

        override fun getViewModelComponentBuilder(): ViewModelComponentBuilder = ViewModelBuilder()

        override fun fragmentComponentBuilder(): FragmentComponentBuilder = object : FragmentComponentBuilder {
            // The fragment is ignored, and each fragment gets a fresh ProfileFragmentComponent.
            override fun fragment(fragment: Fragment): FragmentComponentBuilder = this
            override fun build(): FragmentComponent = ProfileFragmentComponent()
        }

        override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory = hiltFactories()
    }
}

/** The fragment component: the profile and setup screens' injector slots, and Hilt's ViewModel factory. */
class ProfileFragmentComponent : FragmentComponent, GeneratedComponent, DefaultViewModelFactories.FragmentEntryPoint,
    Og.FragmentInjector, Og.DialogInjector, Og.SheetInjector, Og.PageInjector, Og.StepInjector, Og.TabInjector,
    Og.EventRepository, Og.ParticipantUpdate,
    Kg.FragmentInjector, Kg.DialogInjector, Kg.SheetInjector, Kg.PageInjector, Mg.FragmentInjector, Mf.FragmentInjector, Of.FragmentInjector,
    lg.FragmentInjector, ng.FragmentInjector, app.onboarding.name.FragmentInjector, rh.FragmentInjector, editor.FragmentInjector,
    Pg.FragmentInjector {
    /**
     * The fragments' Hilt ViewModels go through the same kind of factory as the activity's.
     */
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory = hiltFactories()
}

/**
 * The keys are copied from the map when this runs, so classes registered later are unknown to the
 * factory. The builder, by contrast, reads the map only when a ViewModel is made.
 */
private fun hiltFactories(): DefaultViewModelFactories.InternalFactoryFactory =
    HiltTestFactories.internalFactoryFactory(ScreenHost.viewModels.keys.associateWith { true }, ViewModelBuilder())

/** Builds the ViewModels of ScreenHost.viewModels, each from its SavedStateHandle. */
private class ViewModelBuilder : ViewModelComponentBuilder {
    // Hilt hands the handle in before build(). checkNotNull throws IllegalStateException if a
    // provider runs without one.
    private var handle: SavedStateHandle? = null
    override fun savedStateHandle(handle: SavedStateHandle): ViewModelComponentBuilder = apply { this.handle = handle }
    // The lifecycle is dropped and not kept.
    override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle): ViewModelComponentBuilder = this
    override fun build(): ViewModelComponent = object : ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        // Each entry becomes a Provider that runs its factory only when Hilt asks for that class,
        // with this builder's handle, so each call makes a new ViewModel.
        override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> =
            ScreenHost.viewModels.mapValues { (_, make) -> Provider { make(checkNotNull(handle)) } }

        // No assisted-injection ViewModels are offered.
        override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
    }
}

/** The real repositories of the profile screens over the fixture's server and database. */
class ProfileRepositories(val fx: RepositoryFixture, val app: Application, val analytics: Analytics) {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so Clock.application
     * and the c_2 fields are set before profiles and settings below are built.
     */
    init {
        Clock.application = app
        c_2.c = app.getSharedPreferences("default", Context.MODE_PRIVATE)
        c_2.d = app.getSharedPreferences("should_backup", Context.MODE_PRIVATE)
        c_2.e = fx.moshi
    }

    val profiles = ProfileRepository(fx.api(), fx.db.profileDao(), fx.db.participantDao(), fx.db.eventCacheDao(), analytics)
    /**
     * The settings repository shares the fixture's API and event cache DAO with profiles. The
     * tests pass it to the anonymous-name ViewModel.
     */
    val settings = NotificationRepository(fx.api(), fx.db.eventCacheDao())

    /** The main activity's ViewModel over the real repositories (its Supabase auth is not used by the screens). */
    fun router(): ProfileSetupRouter {
        val participants = ParticipantRepository(fx.api(), fx.db.participantDao(), fx.db.participantSplitsDao(),
            fx.db.participantMellaRelStatsDao(), fx.db.livePassingDao())
        val events = EventRepository(fx.api(), fx.db.eventDaos(), fx.db.settingsDaos(), fx.db.favouriteEventsDao(), fx.moshi)
        val courses = CourseRepository(fx.api(), fx.db.notificationsDao())
        val races = RaceRepository(fx.api(), fx.db.raceDao(), fx.db.poiCacheDao())
        val config = ConfigBridge()
        // Auth is a java.lang.reflect.Proxy that answers every call with null, which is enough to
        // build AuthRepository without a Supabase client.
        val auth = Proxy.newProxyInstance(Auth::class.java.classLoader, arrayOf(Auth::class.java)) { _, _, _ -> null } as Auth
        val eventData = CarouselListener(profiles, TimelineRepository(fx.db.timelineDao(), fx.api()), races, participants,
            ResultRepository(fx.api(), fx.db.rankingDao(), fx.db.rankingsCacheDao(), fx.db.rankingFilterDao(), fx.db.participantDao()),
            courses, ContactRepository(fx.api(), fx.db.weatherDao()), SponsorRepository(fx.api(), fx.db.sponsorCategoryDao()))
        // Each call builds the other repositories afresh, but reuses profiles and settings from
        // this object. The router starts from an empty SavedStateHandle.
        return ProfileSetupRouter(app, SavedStateHandle(), PushTokenRepository(fx.api(), config), profiles, participants, events,
            courses, settings, GpsLiveTrackingRepository(fx.db.gpsSessionDao()), AuthRepository(auth), eventData,
            StartupStateLoader(events, config), fx.moshi, RoleSelectionTracker(analytics, 21))
    }
}
