/*
 * Starts the app process. onCreate first copies dependencies out of the Hilt component into
 * lateinit fields. initializeApp then sets up global singletons and SDKs in a fixed order: Koin,
 * Moshi holders, Firebase, Bugsnag, launch tracking, notification channels, a stored device
 * identifier and the saved theme. Facebook is set up last, and only when the injected config has
 * both an application id and a client token.
 */
package nu.veldezo.eventapp

import android.app.Application
import android.content.pm.PackageManager
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import app.AppContext
import coil.Coil
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Configuration
import com.bugsnag.android.okhttp.BugsnagOkHttpPlugin
import com.bumptech.glide.c_2
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.squareup.moshi.Moshi
import app.config.ConfigBridge
import configuration.AppConfigurator
import configuration.ConfigurationProvider
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import app.di.ApplicationComponent
import di.ModuleProvider
import app.session.Clock
import events.tracx.jungfraumarathon.R
import imaging.AppImageLoaderFactory
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import network.ApiClient
import network.JsonParser
import network.MoshiProvider
import billing.BillingController as SettingsRepository
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import app.config.AppConfig as ServiceModule
import setup.ServiceSetup
import startup.LaunchTracker
import startup.LaunchTrackerRegistry
import storage.EventPreferences
import storage.PreferenceFactory
import app.extensions.put
import theme.ThemeSwitcher
import timber.log.Timber

/**
 * Implements GeneratedComponentManager so Hilt can reach the application-level component through
 * generatedComponent().
 */
class EventApplication : Application(), GeneratedComponentManager<Any> {
    /**
     * ensureInitialized fills these four fields before initializeApp runs; reading any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var moshi: Moshi
    lateinit var configBridge: ConfigBridge
    lateinit var bugsnagOkHttpPlugin: BugsnagOkHttpPlugin
    lateinit var settingsRepository: SettingsRepository

    /**
     * Becomes true once the fields are injected, so later ensureInitialized calls skip the
     * component lookups.
     */
    var initialized = false
    val componentHolder = ApplicationComponentManager(ModuleProvider(1, this))

    override fun generatedComponent(): Any = componentHolder.generatedComponent()

    /**
     * Reads the injected fields, so it must run through ensureInitialized; super.onCreate is
     * called here rather than in onCreate.
     */
    fun initializeApp() {
        super.onCreate()

        val serviceModule = ServiceModule()
        val serviceSetup = ServiceSetup(17, this, serviceModule)
        // ServiceSetup registers its definitions into this container before startKoin makes it the
        // global Koin instance.
        val serviceContainer = KoinApplication.init()
        serviceSetup.invoke(serviceContainer)
        startKoin(serviceContainer)

        // This Moshi comes from MoshiProvider, while ApiClient and EventPreferences below receive
        // the injected moshi field instead.
        val sharedMoshi = MoshiProvider.moshi
        c_2.c = PreferenceFactory.create(this)
        c_2.d = getSharedPreferences("should_backup", 0)
        c_2.e = sharedMoshi
        JsonParser.moshi = MoshiProvider.moshi

        // Options are built from string resources, so all six keys must be defined for the build.
        FirebaseApp.initializeApp(
            this,
            FirebaseOptions.Builder()
                .setApplicationId(resources.getString(R.string.google_app_id))
                .setApiKey(resources.getString(R.string.google_api_key))
                .setDatabaseUrl(resources.getString(R.string.firebase_database_url))
                .setGcmSenderId(resources.getString(R.string.gcm_defaultSenderId))
                .setStorageBucket(resources.getString(R.string.google_storage_bucket))
                .setProjectId(resources.getString(R.string.project_id))
                .build()
        )

        // Bugsnag configuration is read from the manifest meta-data
        val bugsnagConfig = try {
            val applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            Configuration.load(this)
        } catch (e: Exception) {
            // A missing or unreadable Bugsnag config stops application startup instead of running
            // without crash reporting.
            throw IllegalStateException("Bugsnag is unable to read config from manifest.", e)
        }

        val projectPackages = setOf(
            "nu.veldezo.eventapp",
            "nu.veldezo.event_core",
            "nu.veldezo.shared",
            "nu.veldezo.sportid",
            "nu.veldezo.location"
        )
        // Bugsnag marks stack frames from these packages as in-project code.
        bugsnagConfig.projectPackages = projectPackages
        bugsnagConfig.enabledErrorTypes.ndkCrashes = false
        // The plugin comes from ensureInitialized, so this step depends on injection having run.
        bugsnagConfig.addPlugin(bugsnagOkHttpPlugin)
        // Every build reports under the production release stage.
        bugsnagConfig.releaseStage = "production"
        Bugsnag.start(this, bugsnagConfig)

        Timber.plant(Timber.DebugTree())

        val launchTracker = LaunchTracker(this)
        // The tracker is published to the registry under the registry's lock.
        synchronized(LaunchTrackerRegistry.lock) {
            LaunchTrackerRegistry.state.tracker = launchTracker
        }

        // The time is taken here, on the calling thread, so the IO coroutine records when startup
        // ran rather than when the coroutine was scheduled.
        val startedAt = Instant.now()
        MainScope().launch(Dispatchers.IO) {
            launchTracker.trackLaunch(startedAt)
        }

        AppContext.application = this
        ApiClient.moshi = moshi
        AppConfigurator.configure(ConfigurationProvider(2))

        Clock.application = this
        // Clock receives the event id unchanged, and it may be null.
        Clock.eventId = configBridge.eventId

        EventPreferences.preferences = getSharedPreferences("event", 0)
        EventPreferences.moshi = moshi

        // Falls back to a default identifier when no event id is configured
        androidx.camera.core.c_2.b = configBridge.eventId?.toString() ?: "eventapp"

        Coil.setImageLoader(AppImageLoaderFactory(this))

        // Registers three default-importance channels; on Android versions without channels the
        // compat call does nothing.
        NotificationManagerCompat.from(this).createNotificationChannelsCompat(
            listOf(
                NotificationChannelCompat.Builder("general", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                    .setName(getString(R.string.notification_channel_name_general))
                    .setDescription(getString(R.string.notification_channel_description_general))
                    .build(),
                NotificationChannelCompat.Builder("live_tracking", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                    .setName(getString(R.string.notification_channel_name_live_tracking))
                    .setDescription(getString(R.string.notification_channel_description_live_tracking))
                    .build(),
                NotificationChannelCompat.Builder("gps_tracking", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                    .setName(getString(R.string.notification_channel_name_gps_tracking))
                    .setDescription(getString(R.string.notification_channel_description_gps_tracking))
                    .build()
            )
        )

        // The identifier block runs only when c_2.q() returns false; c_2.d is the should_backup
        // preferences assigned earlier.
        if (!c_2.q()) {
            // Generate a persistent unique identifier on first launch
            if (c_2.d.getString("unique_identifier", null) == null) {
                val uuid = UUID.randomUUID().toString()
                if (uuid != null) {
                    c_2.d.edit {
                        put("unique_identifier" to uuid)
                    }
                }
            }
            // Logs the stored identifier, whether it was just written or kept from a previous
            // launch.
            Timber.d("UUID: %s", c_2.d.getString("unique_identifier", null))
        }

        // Runs last, after EventPreferences has received its preferences and moshi, and applies
        // the stored appearance setting.
        ThemeSwitcher.applySetting(EventPreferences.appearance().setting)
    }

    /**
     * The flag guards only the component lookups; initializeApp runs on every call, so a second
     * call repeats the whole startup.
     */
    fun ensureInitialized() {
        if (!initialized) {
            initialized = true
            // Each provider result is cast to its concrete type, so a wrong binding fails here
            // with a ClassCastException.
            val component = componentHolder.generatedComponent() as ApplicationComponent
            this.moshi = component.moshiProvider.get() as Moshi
            this.configBridge = component.configBridgeProvider.get() as ConfigBridge
            this.bugsnagOkHttpPlugin = component.bugsnagOkHttpPluginProvider.get() as BugsnagOkHttpPlugin
            this.settingsRepository = component.settingsRepositoryProvider.get() as SettingsRepository
        }
        initializeApp()
    }

    override fun onCreate() {
        ensureInitialized()
        // If either the Facebook application id or the client token is null, the method returns
        // and the SDK is never initialized.
        val appId = configBridge.facebookApplicationId ?: return
        val clientToken = configBridge.facebookClientToken ?: return
        FacebookSdk.setApplicationId(appId)
        FacebookSdk.setClientToken(clientToken)
        FacebookSdk.sdkInitialize(this)
    }
}
