/*
 * Builds the app's object graph on demand: each AppProvider is bound to one integer index, and
 * get() constructs the object for that index. A branch pulls its dependencies from the component's
 * other providers and casts them. Moshi (index 0) feeds the Room database (11), the sync API and
 * three Retrofit instances (5, 54, 65). Two OkHttp clients (6, 55) back those Retrofits; Retrofit
 * 5 creates most API interfaces, and the database yields the DAOs. Repositories combine an API
 * with DAOs, and the Supabase client (33) supplies the auth, rest and storage plugins. Objects are
 * built in dependency order through nested get() calls, whatever the order of the branches.
 */
package app.di

import android.content.Context
import androidx.room.Room
import app.analytics.Analytics
import app.api.AccountApi
import app.api.ActivityApi
import app.api.AthleteApi
import app.api.AuthApi
import app.api.AuthInterceptor
import app.api.ClassificationApi
import app.api.CourseApi
import app.api.EventApi
import app.api.FollowerApi
import app.api.GpsApi
import app.api.LeaderboardApi
import app.api.MessageApi
import app.api.ParticipantApi
import app.api.PaymentsApi
import app.api.PoiApi
import app.api.ProfileApi
import app.api.RankingApi
import app.api.ReadingApi
import app.api.ResultApi
import app.api.SettingsApi
import app.api.StorageApi
import app.api.WeatherApi
import io.github.jan.supabase.auth.Auth as AuthPlugin
import billing.BillingController
import com.bugsnag.android.okhttp.BugsnagOkHttpPlugin as BugsnagPlugin
import app.config.ConfigBridge
import app.context.ContextUtils
import app.converter.EventListConverter
import app.dao.CacheDao
import app.dao.EventCacheDao
import app.dao.EventDao
import app.dao.EventDaos
import app.dao.FavouriteEventsDao
import app.dao.GpsSessionRepository
import app.dao.LiveDaos
import app.dao.LivePassingDao
import app.dao.NotificationsDao
import app.dao.ParticipantDao
import app.dao.ParticipantMellaRelStatsDao
import app.dao.ParticipantSplitsDao
import app.dao.PoiCacheDao
import app.dao.ProfileDao
import app.dao.RaceDao
import app.dao.RankingDao
import app.dao.RankingFilterDao
import app.dao.RankingsCacheDao
import app.dao.SettingsDaos
import app.dao.SponsorCategoryDao
import app.dao.TimeDao
import app.dao.TimelineDao
import app.dao.TimetableCacheDao
import app.dao.TimingCacheDao
import app.dao.TrackingDaos
import app.dao.WeatherDao
import app.dao.WeatherDaos
import io.github.jan.supabase.storage.storage
import app.header.HeaderInterceptor
import app.data.auth.ApiHeaderInterceptor
import app.data.auth.TokenAuthenticator
import app.json.InstantAdapter
import app.network.json.ModelAdapterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import app.payments.PaymentsCallbacks
import io.github.jan.supabase.postgrest.Postgrest
import io.github.jan.supabase.realtime.Realtime
import app.repository.ActivityRepository
import app.repository.ClassificationRepository
import app.repository.ContactRepository
import app.repository.CountryRepository
import app.repository.CourseRepository
import app.repository.EventFilterRepository
import app.repository.EventRepository
import app.repository.FollowerRepository
import app.repository.GpsLiveTrackingRepository
import app.repository.LocationRepository
import app.repository.MessageRepository
import app.repository.NotificationRepository
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.PushTokenRepository
import app.repository.RaceRepository
import app.repository.ResultRepository
import app.repository.ShortcutRepository
import app.repository.SponsorRepository
import app.repository.TimelineRepository
import app.repository.TimetableRepository
import retrofit2.converter.scalars.ScalarsConverterFactory
import io.github.jan.supabase.serializer.KotlinXSerializer
import io.github.jan.supabase.storage.Storage
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.createSupabaseClient
import app.sync.AuthRepository
import app.sync.SyncApi
import app.sync.SyncRepository
import app.typeconverter.EventAdapter
import app.util.common.AppUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import dagger.internal.Provider
import nl.darkbyte.country_data.moshi.CountryAdapter
import nu.veldezo.event_core.data.db.EventDatabase
import nu.veldezo.event_core.data.model.DynamicOverlayType
import nu.veldezo.event_core.data.model.Icon
import nu.veldezo.event_core.data.model.ListUpdate
import nu.veldezo.event_core.data.model.PassingTriggerType
import nu.veldezo.event_core.data.model.RankingStatus
import nu.veldezo.event_core.data.model.Sport
import nu.veldezo.event_core.data.model.TimingLoopType
import nu.veldezo.event_core.data.moshi.DurationAdapter
import nu.veldezo.event_core.data.moshi.LocalDateAdapter
import nu.veldezo.event_core.data.moshi.OnboardingPartAdapter
import nu.veldezo.event_core.data.moshi.ZonedDateTimeAdapter
import nu.veldezo.event_core.global.Feature
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.Date
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * One instance per graph node; providerIndex is fixed at construction and picks the single branch
 * that get() runs every time it is called.
 */
class AppProvider(
    val component: ApplicationComponent,
    val providerIndex: Int
) : Provider<Any?> {
    /**
     * Returns Any?, so every consumer casts the result, as the branches here do with each other's.
     * A cast to the wrong type fails with ClassCastException at the point of use. Example: index
     * 12 resolves 13 (via Retrofit 5, which needs 6 and 0) and 14 to 17 (via database 11, which
     * needs 0) before it builds ParticipantRepository.
     */
    override fun get(): Any? {
        when (providerIndex) {
            // The also block runs the non-null check on the context and passes the same context
            // on, so FirebaseAnalytics.getInstance gets the checked value.
            7 -> return Analytics(FirebaseAnalytics.getInstance(ContextUtils.requireContext(component.appModule.context).also { p1 -> AppUtils.checkNonNullResult(p1) }))
            11 -> {
                val application = ContextUtils.requireContext(component.appModule.context).also { p1 -> AppUtils.checkNonNullResult(p1) }
                val moshi = component.singletonProvider0.get() as Moshi
                // Both type converters share the Moshi from index 0, so column values use the same
                // JSON rules as the network layer. With fallbackToDestructiveMigration, Room drops
                // and recreates the tables when the schema version changes without a matching
                // migration, so cached rows are lost rather than the app failing to open the
                // database.
                return Room.databaseBuilder(application, EventDatabase::class.java, "database_event.db")
                    .addTypeConverter(EventAdapter(moshi))
                    .addTypeConverter(EventListConverter(moshi))
                    .fallbackToDestructiveMigration()
                    .build()
            }
            // Retrofit.create turns the interface into a working implementation. Its endpoints
            // resolve against the base URL and client of Retrofit 5, and its bodies go through
            // that Retrofit's converter chain.
            48 -> return (component.singletonProvider5.get() as Retrofit).create(AccountApi::class.java)
            // Every DAO branch reads from the single EventDatabase at index 11 and checks that the
            // accessor did not return null before handing it out.
            47 -> return (component.singletonProvider11.get() as EventDatabase).eventDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            46 -> return (component.singletonProvider11.get() as EventDatabase).trackingDaos().also { p1 -> AppUtils.checkNonNullResult(p1) }
            74 -> return (component.singletonProvider5.get() as Retrofit).create(AuthApi::class.java)
            73 -> return (component.singletonProvider11.get() as EventDatabase).timelineDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            // Looks the auth plugin up by key in the client's installed plugins. The as? cast
            // turns a missing or wrongly typed entry into null, which the elvis turns into an
            // IllegalStateException. The lookup only succeeds because index 33 installs
            // AuthPlugin.
            71 -> return (component.singletonProvider33.get() as SupabaseClient).pluginManager.installedPlugins["auth"] as? AuthPlugin
                ?: throw IllegalStateException("Plugin auth not installed or not of type ${AuthPlugin::class.simpleName}. Consider installing ${AuthPlugin::class.simpleName} within your SupabaseClientBuilder")
            // AuthRepository gets the plugin from 71, not the whole client, so it depends on the
            // lookup above succeeding.
            70 -> return AuthRepository(component.singletonProvider71.get() as AuthPlugin)
            // WeatherApi comes from Retrofit 54, not 5, so its calls use the weather base URL and
            // client 55 instead of the main client's headers and authenticator.
            53 -> return (component.singletonProvider54.get() as Retrofit).create(WeatherApi::class.java)
            30 -> return (component.singletonProvider5.get() as Retrofit).create(
                ClassificationApi::class.java
            )
            // Returns the application-level context instead of whatever context the module holds.
            // SyncRepository at 31 receives it, so no shorter-lived context is held there.
            37 -> return ContextUtils.requireContext(component.appModule.context).also { p1 -> AppUtils.checkNonNullResult(p1) }.applicationContext
            36 -> return (component.singletonProvider11.get() as EventDatabase).cacheDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            // This is the same lookup for "rest". SyncRepository at 31 gets the Postgrest
            // from here.
            34 -> return (component.singletonProvider33.get() as SupabaseClient).pluginManager.installedPlugins["rest"] as? Postgrest
                ?: throw IllegalStateException("Plugin rest not installed or not of type ${Postgrest::class.simpleName}. Consider installing ${Postgrest::class.simpleName} within your SupabaseClientBuilder")
            // Combines the participant API with four DAOs (14 to 17) from the same database.
            12 -> return ParticipantRepository(component.singletonProvider13.get() as ParticipantApi, component.singletonProvider14.get() as ParticipantDao, component.singletonProvider15.get() as ParticipantSplitsDao, component.singletonProvider16.get() as ParticipantMellaRelStatsDao, component.singletonProvider17.get() as LivePassingDao)
            13 -> return (component.singletonProvider5.get() as Retrofit).create(ParticipantApi::class.java)
            16 -> return (component.singletonProvider11.get() as EventDatabase).participantMellaRelStatsDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            15 -> return (component.singletonProvider11.get() as EventDatabase).participantSplitsDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            14 -> return (component.singletonProvider11.get() as EventDatabase).participantDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            17 -> return (component.singletonProvider11.get() as EventDatabase).livePassingDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            9 -> return (component.singletonProvider5.get() as Retrofit).create(ActivityApi::class.java)
            // ActivityRepository pairs the activity API with the timing cache DAO from index 10.
            8 -> return ActivityRepository(component.singletonProvider9.get() as ActivityApi, component.singletonProvider10.get() as TimingCacheDao)
            50 -> return (component.singletonProvider5.get() as Retrofit).create(CourseApi::class.java)
            // CourseRepository takes the course API together with the notifications DAO from 51.
            49 -> return CourseRepository(component.singletonProvider50.get() as CourseApi, component.singletonProvider51.get() as NotificationsDao)
            10 -> return (component.singletonProvider11.get() as EventDatabase).timingCacheDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            19 -> return (component.singletonProvider5.get() as Retrofit).create(ProfileApi::class.java)
            // Besides the profile API and DAO, this repository takes the participant DAO (14), the
            // event cache DAO (21) and Analytics (7).
            18 -> return ProfileRepository(component.singletonProvider19.get() as ProfileApi, component.singletonProvider20.get() as ProfileDao, component.singletonProvider14.get() as ParticipantDao, component.singletonProvider21.get() as EventCacheDao, component.singletonProvider7.get() as Analytics)
            21 -> return (component.singletonProvider11.get() as EventDatabase).eventCacheDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            20 -> return (component.singletonProvider11.get() as EventDatabase).profileDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            23 -> return (component.singletonProvider5.get() as Retrofit).create(PoiApi::class.java)
            // RaceRepository uses the POI API from Retrofit 5 plus the race DAO and POI cache DAO.
            22 -> return RaceRepository(component.singletonProvider23.get() as PoiApi, component.singletonProvider24.get() as RaceDao, component.singletonProvider25.get() as PoiCacheDao)
            25 -> return (component.singletonProvider11.get() as EventDatabase).poiCacheDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            24 -> return (component.singletonProvider11.get() as EventDatabase).raceDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            27 -> return (component.singletonProvider5.get() as Retrofit).create(AthleteApi::class.java)
            // ContactRepository pairs the athlete API with the weather DAO from index 28.
            26 -> return ContactRepository(component.singletonProvider27.get() as AthleteApi, component.singletonProvider28.get() as WeatherDao)
            // CountryRepository is built only from the classification API at 30.
            29 -> return CountryRepository((component.singletonProvider30.get() as ClassificationApi))
            28 -> return (component.singletonProvider11.get() as EventDatabase).weatherDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            // Storage is read through the client's storage extension property; it works because
            // index 33 installs Storage.
            35 -> return (component.singletonProvider33.get() as SupabaseClient).storage
            33 -> {
                // BaseUrls.supabase receives a default URL; whatever it returns is validated below
                // before any client is built.
                val supabaseUrl = BaseUrls.supabase("https://data.eventhost.example")
                // the client appends the module endpoints itself
                val endpoint = listOf("realtime/v1", "auth/v1", "storage/v1", "rest/v1").firstOrNull { supabaseUrl.contains(it) }
                // check throws IllegalStateException when a segment was found, so a URL carrying a
                // module path fails at startup instead of producing doubled paths on every
                // request.
                check(endpoint == null) {
                    "The Supabase URL should not contain ($endpoint), supabase-kt handles the url endpoints. If you want to use a custom url for a module, specify it within their builder but that's not necessary for normal Supabase projects"
                }
                return createSupabaseClient(supabaseUrl, "YOUR_SUPABASE_ANON_KEY") {
                    useHTTPS = !supabaseUrl.startsWith("http://")
                    // Each request is limited to 10 seconds.
                    requestTimeout = 10.toDuration(DurationUnit.SECONDS)
                    // These installs are what the plugin lookups at 34 and 71 and the storage
                    // property at 185 depend on. Removing one makes the matching branch throw.
                    install(Postgrest)
                    install(AuthPlugin)
                    install(Storage)
                    install(Realtime)
                    // Supabase payloads use kotlinx serialization, separate from the Moshi
                    // instance used by Retrofit and Room.
                    defaultSerializer = KotlinXSerializer()
                }
            }
            // SyncApi is built directly from the shared Moshi, not from a Retrofit.
            32 -> return (SyncApi((component.singletonProvider0.get() as Moshi)))
            // Receives both the client (33) and plugins taken from it (34, 35), plus the cache and
            // race DAOs and the application context from 37.
            31 -> return SyncRepository(component.singletonProvider32.get() as SyncApi, component.singletonProvider33.get() as SupabaseClient, component.singletonProvider34.get() as Postgrest, component.singletonProvider35.get() as Storage, component.singletonProvider36.get() as CacheDao, component.singletonProvider24.get() as RaceDao, component.singletonProvider37.get() as Context)
            56 -> return (component.singletonProvider11.get() as EventDatabase).weatherDaos().also { p1 -> AppUtils.checkNonNullResult(p1) }
            54 -> {
                // Uses client 55, which carries only the AuthInterceptor and none of the main
                // client's headers, authenticator or event listener.
                val client = component.singletonProvider55.get() as OkHttpClient
                val moshi = component.singletonProvider0.get() as Moshi
                // A single converter factory is registered, so unlike Retrofit 5, String bodies
                // have no scalars converter ahead of the Moshi-based one.
                return Retrofit.Builder()
                    .client(client)
                    .addConverterFactory(ModelAdapterFactory.create(moshi))
                    .baseUrl(BaseUrls.weather("https://weather.eventhost.example/api/v1/weather/en/"))
                    .build()
            }
            // EventFilterRepository reads only from the live DAOs at index 44.
            43 -> return EventFilterRepository((component.singletonProvider44.get() as LiveDaos))
            // A separate client whose only interceptor is AuthInterceptor, built from the checked
            // module context. It serves only the weather Retrofit at 54.
            55 -> return OkHttpClient.Builder().addInterceptor(AuthInterceptor(ContextUtils.requireContext(component.appModule.context).also { p1 -> AppUtils.checkNonNullResult(p1) })).build()
            // LocationRepository pairs the weather API from Retrofit 54 with the weather DAOs from
            // index 56.
            52 -> return LocationRepository((component.singletonProvider53.get() as WeatherApi), component.singletonProvider56.get() as WeatherDaos)
            // GpsLiveTrackingRepository wraps the GPS session DAO from index 60.
            59 -> return GpsLiveTrackingRepository((component.singletonProvider60.get() as GpsSessionRepository))
            57 -> return FollowerRepository((component.singletonProvider58.get() as FollowerApi))
            41 -> return (component.singletonProvider11.get() as EventDatabase).settingsDaos().also { p1 -> AppUtils.checkNonNullResult(p1) }
            42 -> return (component.singletonProvider11.get() as EventDatabase).favouriteEventsDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            40 -> return (component.singletonProvider11.get() as EventDatabase).eventDaos().also { p1 -> AppUtils.checkNonNullResult(p1) }
            39 -> return (component.singletonProvider5.get() as Retrofit).create(EventApi::class.java)
            // SettingsDaos is taken from the component's settingsDaosProvider field rather than a
            // numbered singleton provider. The Moshi from 0 is passed in alongside the API and
            // three DAO groups.
            38 -> return EventRepository(component.singletonProvider39.get() as EventApi, component.singletonProvider40.get() as EventDaos, component.settingsDaosProvider.get() as SettingsDaos, component.singletonProvider42.get() as FavouriteEventsDao, component.singletonProvider0.get() as Moshi)
            58 -> return (component.singletonProvider5.get() as Retrofit).create(FollowerApi::class.java)
            // ShortcutRepository mixes two DAO sources (tracking DAOs and the event DAO) with the
            // account API.
            45 -> return ShortcutRepository((component.singletonProvider46.get() as TrackingDaos), (component.singletonProvider47.get() as EventDao), (component.singletonProvider48.get() as AccountApi))
            44 -> return (component.singletonProvider11.get() as EventDatabase).liveDaos().also { p1 -> AppUtils.checkNonNullResult(p1) }
            69 -> return (component.singletonProvider5.get() as Retrofit).create(StorageApi::class.java)
            // NotificationRepository pairs the storage API with the event cache DAO from 21, which
            // index 18 also uses.
            68 -> return NotificationRepository(component.singletonProvider69.get() as StorageApi, component.singletonProvider21.get() as EventCacheDao)
            // TimelineRepository combines the timeline DAO from the database with the auth API
            // from Retrofit 5.
            72 -> return TimelineRepository(component.singletonProvider73.get() as TimelineDao, component.singletonProvider74.get() as AuthApi)
            77 -> return (component.singletonProvider11.get() as EventDatabase).rankingDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            79 -> return (component.singletonProvider11.get() as EventDatabase).rankingFilterDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            78 -> return (component.singletonProvider11.get() as EventDatabase).rankingsCacheDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            76 -> return (component.singletonProvider5.get() as Retrofit).create(ResultApi::class.java)
            // ResultRepository needs three ranking-related DAOs from the database plus the
            // participant DAO (14) alongside the result API.
            75 -> return ResultRepository(component.singletonProvider76.get() as ResultApi, component.singletonProvider77.get() as RankingDao, component.singletonProvider78.get() as RankingsCacheDao, component.singletonProvider79.get() as RankingFilterDao, component.singletonProvider14.get() as ParticipantDao)
            81 -> return (component.singletonProvider5.get() as Retrofit).create(SettingsApi::class.java)
            // SponsorRepository pairs the settings API with the sponsor category DAO from index
            // 82.
            80 -> return SponsorRepository(component.singletonProvider81.get() as SettingsApi, component.singletonProvider82.get() as SponsorCategoryDao)
            82 -> return (component.singletonProvider11.get() as EventDatabase).sponsorCategoryDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            84 -> return (component.singletonProvider5.get() as Retrofit).create(MessageApi::class.java)
            83 -> return MessageRepository(component.singletonProvider84.get() as MessageApi)
            86 -> return (component.singletonProvider5.get() as Retrofit).create(RankingApi::class.java)
            // TimetableRepository pairs the ranking API with the timetable cache DAO from index
            // 87.
            85 -> return TimetableRepository(component.singletonProvider86.get() as RankingApi, component.singletonProvider87.get() as TimetableCacheDao)
            87 -> return (component.singletonProvider11.get() as EventDatabase).timetableCacheDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            // The raw module context is passed here without the requireContext check the other
            // branches apply. The callbacks object reports through the Analytics instance from
            // index 7.
            3 -> return BillingController(component.appModule.context, component.singletonProvider4.get() as PaymentsApi, PaymentsCallbacks((component.singletonProvider7.get() as Analytics), 1))
            4 -> return (component.singletonProvider5.get() as Retrofit).create(PaymentsApi::class.java)
            // A new Bugsnag OkHttp plugin; the main client at 6 uses it as its event listener
            // factory.
            2 -> return BugsnagPlugin()
            5 -> {
                val client = component.singletonProvider6.get() as OkHttpClient
                val moshi = component.singletonProvider0.get() as Moshi
                // Retrofit asks converter factories in the order they are added and uses the first
                // that can handle a type. The scalars factory therefore claims String and
                // primitive bodies before the three Moshi-based factories see them.
                return Retrofit.Builder()
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(ModelAdapterFactory(moshi, 2))
                    .addConverterFactory(ModelAdapterFactory(moshi))
                    .addConverterFactory(ModelAdapterFactory.create(moshi))
                    .baseUrl(BaseUrls.api("https://api.eventhost.example/v1/"))
                    .build()
            }
            6 -> {
                // Called only for its side effect: the check fails early when no context is
                // available, and the result is discarded.
                AppUtils.checkNonNullResult(ContextUtils.requireContext(component.appModule.context))
                // the config bridge is resolved but not used by the client
                component.singletonProvider1.get() as ConfigBridge
                val bugsnagPlugin = component.singletonProvider2.get() as BugsnagPlugin
                // OkHttp runs application interceptors in the order they are added, so both
                // HeaderInterceptor instances see the request after ApiHeaderInterceptor has run.
                // The authenticator is consulted on 401 responses to retry the request. The event
                // listener reports each call's lifecycle to the Bugsnag plugin.
                return OkHttpClient.Builder()
                    .addInterceptor(ApiHeaderInterceptor())
                    .addInterceptor(HeaderInterceptor(0))
                    .addInterceptor(HeaderInterceptor(1))
                    .authenticator(TokenAuthenticator())
                    .eventListenerFactory(bugsnagPlugin)
                    .build()
            }
            67 -> return (component.singletonProvider5.get() as Retrofit).create(GpsApi::class.java)
            // PushTokenRepository is built from the GPS API and the ConfigBridge singleton from
            // index 1.
            66 -> return PushTokenRepository(component.singletonProvider67.get() as GpsApi, component.singletonProvider1.get() as ConfigBridge)
            // LeaderboardApi comes from Retrofit 65, so it resolves against the GPS base URL,
            // while ReadingApi at 63 uses Retrofit 5.
            64 -> return (component.singletonProvider65.get() as Retrofit).create(LeaderboardApi::class.java)
            62 -> return (component.singletonProvider11.get() as EventDatabase).timeDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            63 -> return (component.singletonProvider5.get() as Retrofit).create(ReadingApi::class.java)
            // ClassificationRepository spans both Retrofits (63 via 5, 64 via 65) and three DAOs
            // from the database.
            61 -> return ClassificationRepository((component.singletonProvider17.get() as LivePassingDao), (component.singletonProvider14.get() as ParticipantDao), (component.singletonProvider62.get() as TimeDao), (component.singletonProvider63.get() as ReadingApi), (component.singletonProvider64.get() as LeaderboardApi))
            // Reuses main client 6, so GPS calls get the same headers, authenticator and Bugsnag
            // listener. Only the base URL and the single converter factory differ from Retrofit 5.
            65 -> return Retrofit.Builder()
                .baseUrl(BaseUrls.gps("https://gps.eventhost.example/"))
                .client(component.singletonProvider6.get() as OkHttpClient)
                .addConverterFactory(ModelAdapterFactory.create(component.singletonProvider0.get() as Moshi))
                .build()
            60 -> return (component.singletonProvider11.get() as EventDatabase).gpsSessionDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            51 -> return (component.singletonProvider11.get() as EventDatabase).notificationsDao().also { p1 -> AppUtils.checkNonNullResult(p1) }
            // ConfigBridge has no dependencies; indices 6 and 66 both resolve it.
            1 -> return ConfigBridge()
            // Moshi looks up adapters in the order they are added, so a type handled by an earlier
            // entry never reaches a later one.
            0 -> return Moshi.Builder()
                // a timeline's updates by their "type" (ahead of the reflection factory, which can't read a sealed class)
                .add(ListUpdate.jsonAdapterFactory)
                .add(InstantAdapter())
                .add(LocalDateAdapter())
                .add(ZonedDateTimeAdapter())
                .add(DurationAdapter())
                .add(KotlinJsonAdapterFactory())
                .add(CountryAdapter())
                .add(OnboardingPartAdapter())
                .add(Icon::class.java, EnumJsonAdapter.create(Icon::class.java).withUnknownFallback(null).nullSafe())
                .add(Sport::class.java, EnumJsonAdapter.create(Sport::class.java).withUnknownFallback(Sport.UNKNOWN).nullSafe())
                .add(DynamicOverlayType::class.java, EnumJsonAdapter.create(DynamicOverlayType::class.java).withUnknownFallback(DynamicOverlayType.TRACX).nullSafe())
                .add(TimingLoopType::class.java, EnumJsonAdapter.create(TimingLoopType::class.java).withUnknownFallback(TimingLoopType.SPLIT).nullSafe())
                .add(PassingTriggerType::class.java, EnumJsonAdapter.create(PassingTriggerType::class.java).withUnknownFallback(PassingTriggerType.TIMELINE).nullSafe())
                .add(Feature::class.java, EnumJsonAdapter.create(Feature::class.java).withUnknownFallback(Feature.UNKNOWN).nullSafe())
                .add(RankingStatus::class.java, EnumJsonAdapter.create(RankingStatus::class.java).withUnknownFallback(RankingStatus.UNOFFICIAL).nullSafe())
                .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
                .build()
        }
        // Reached only when no branch matched, so an index outside 0 to 87, such as 88 or a
        // negative value, fails immediately with the index as the message instead of returning
        // null.
        throw AssertionError(providerIndex)
    }
}
