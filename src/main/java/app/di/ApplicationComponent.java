/*
 * Builds the application-wide set of providers: the constructor assigns one provider field for
 * each index from 0 through 87. Every index except 1 comes from
 * NavigationHelper.getSingletonProvider, called with this component and the index; index 1 is a
 * DoubleCheck wrapped around an AppProvider. Seven alias fields then copy selected providers under
 * readable names. Three interface methods serve consumers by calling get() on providers 59, 12 and
 * 14. The constructor itself never calls get(), and ServiceFactory, FeatureFlagsComponent,
 * ModuleHolder and AppSubcomponent all keep a reference to this component.
 */
package app.di;

import android.content.Context;

import app.analytics.Analytics;
import app.api.AccountApi;
import app.api.ActivityApi;
import app.api.AthleteApi;
import app.api.AuthApi;
import app.api.ClassificationApi;
import app.api.CourseApi;
import app.api.EventApi;
import app.api.FollowerApi;
import app.api.GpsApi;
import app.api.LeaderboardApi;
import app.api.MessageApi;
import app.api.ParticipantApi;
import app.api.PaymentsApi;
import app.api.PoiApi;
import app.api.ProfileApi;
import app.api.RankingApi;
import app.api.ReadingApi;
import app.api.ResultApi;
import app.api.SettingsApi;
import app.api.StorageApi;
import app.api.WeatherApi;
import app.config.ConfigBridge;
import app.dao.CacheDao;
import app.dao.EventDao;
import app.dao.EventDaos;
import app.dao.FavouriteEventsDao;
import app.dao.GpsSessionDao;
import app.dao.LiveDaos;
import app.dao.LivePassingDao;
import app.dao.NotificationsDao;
import app.dao.ParticipantDao;
import app.dao.ParticipantMellaRelStatsDao;
import app.dao.ParticipantSplitsDao;
import app.dao.PoiCacheDao;
import app.dao.ProfileDao;
import app.dao.RaceDao;
import app.dao.RankingDao;
import app.dao.RankingFilterDao;
import app.dao.RankingsCacheDao;
import app.dao.SettingsDaos;
import app.dao.SponsorCategoryDao;
import app.dao.TimeDao;
import app.dao.TimelineDao;
import app.dao.TimetableCacheDao;
import app.dao.TimingCacheDao;
import app.dao.TrackingDaos;
import app.dao.WeatherDao;
import app.dao.WeatherDaos;
import app.repository.ActivityRepository;
import app.repository.ClassificationRepository;
import app.repository.ContactRepository;
import app.repository.CountryRepository;
import app.repository.CourseRepository;
import app.repository.EventFilterRepository;
import app.repository.EventRepository;
import app.repository.FollowerRepository;
import app.repository.GpsLiveTrackingRepository;
import app.repository.LocationRepository;
import app.repository.MessageRepository;
import app.repository.NotificationRepository;
import app.repository.ParticipantRepository;
import app.repository.ProfileRepository;
import app.repository.PushTokenRepository;
import app.repository.RaceRepository;
import app.repository.ResultRepository;
import app.repository.ShortcutRepository;
import app.repository.SponsorRepository;
import app.repository.TimelineRepository;
import app.repository.TimetableRepository;
import app.sync.AuthRepository;
import app.sync.SyncApi;
import app.sync.SyncRepository;

import billing.BillingController;

import com.bugsnag.android.okhttp.BugsnagOkHttpPlugin;
import com.squareup.moshi.Moshi;

import io.github.jan.supabase.SupabaseClient;
import io.github.jan.supabase.auth.Auth;
import io.github.jan.supabase.postgrest.Postgrest;
import io.github.jan.supabase.storage.Storage;

import nu.veldezo.event_core.data.db.EventDatabase;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import application.ApplicationInjector;

import builders.ServiceBuilderEntryPoint;
import builders.SingletonBuilderEntryPoint;

import component.ComponentMarker;

import context.AppContext;

import modules.AppModule;

import providers.NavigationHelper;

public final class ApplicationComponent
    implements ApplicationInjector,
        SingletonBuilderEntryPoint,
        ServiceBuilderEntryPoint,
        ComponentMarker,
        ApplicationEntryPoint,
        nu.veldezo.event_core.gps_tracking.GpsTrackingService.Dependencies,
        shareresult.ShareResultViewModel.Dependencies,
        nu.veldezo.event_core.feature.profile.ParticipantFragment.Dependencies {
  /**
   * Public and final, so anything given this component, including the providers built with it, can
   * read these values. Nothing in this class reads them after the constructor.
   */
  public final AppModule appModule;
  public final AppContext appContext;
  /**
   * Points at the object itself. Field initialisers run before the constructor body, so the
   * index-1 AppProvider created in the constructor already receives this instance rather than
   * null.
   */
  public final ApplicationComponent applicationComponent = this;
  /**
   * A field named singletonProviderN holds the provider for index N. The number in the name ties a
   * field to its index; declaration order does not, and declarations follow the constructor's
   * grouping rather than counting upward.
   */
  public final dagger.internal.Provider<Moshi> singletonProvider0;
  public final dagger.internal.Provider<ConfigBridge> singletonProvider1;
  public final dagger.internal.Provider<BugsnagOkHttpPlugin> singletonProvider2;
  /**
   * Indices 6 and 55 are separate OkHttpClient providers. Code that needs a client must pick the
   * field for the index it wants, because the type alone does not identify one.
   */
  public final dagger.internal.Provider<OkHttpClient> singletonProvider6;
  /**
   * Retrofit appears at indices 5, 54 and 65. As with the clients, each index has its own field
   * and its own provider.
   */
  public final dagger.internal.Provider<Retrofit> singletonProvider5;
  public final dagger.internal.Provider<PaymentsApi> singletonProvider4;
  public final dagger.internal.Provider<Analytics> singletonProvider7;
  public final dagger.internal.Provider<BillingController> singletonProvider3;
  public final dagger.internal.Provider<ActivityApi> singletonProvider9;
  public final dagger.internal.Provider<EventDatabase> singletonProvider11;
  public final dagger.internal.Provider<TimingCacheDao> singletonProvider10;
  public final dagger.internal.Provider<ActivityRepository> singletonProvider8;
  public final dagger.internal.Provider<ParticipantApi> singletonProvider13;
  public final dagger.internal.Provider<ParticipantDao> singletonProvider14;
  public final dagger.internal.Provider<ParticipantSplitsDao> singletonProvider15;
  public final dagger.internal.Provider<ParticipantMellaRelStatsDao> singletonProvider16;
  public final dagger.internal.Provider<LivePassingDao> singletonProvider17;
  public final dagger.internal.Provider<ParticipantRepository> singletonProvider12;
  public final dagger.internal.Provider<ProfileApi> singletonProvider19;
  public final dagger.internal.Provider<ProfileDao> singletonProvider20;
  /**
   * Written fully qualified because the imported EventRepository is
   * app.repository.EventRepository, held at index 38. Indices 21 and 38 are different types
   * despite the shared simple name.
   */
  public final dagger.internal.Provider<app.dao.EventRepository> singletonProvider21;
  public final dagger.internal.Provider<ProfileRepository> singletonProvider18;
  public final dagger.internal.Provider<PoiApi> singletonProvider23;
  public final dagger.internal.Provider<RaceDao> singletonProvider24;
  public final dagger.internal.Provider<PoiCacheDao> singletonProvider25;
  public final dagger.internal.Provider<RaceRepository> singletonProvider22;
  public final dagger.internal.Provider<AthleteApi> singletonProvider27;
  public final dagger.internal.Provider<WeatherDao> singletonProvider28;
  public final dagger.internal.Provider<ContactRepository> singletonProvider26;
  public final dagger.internal.Provider<ClassificationApi> singletonProvider30;
  public final dagger.internal.Provider<CountryRepository> singletonProvider29;
  public final dagger.internal.Provider<SyncApi> singletonProvider32;
  public final dagger.internal.Provider<SupabaseClient> singletonProvider33;
  public final dagger.internal.Provider<Postgrest> singletonProvider34;
  public final dagger.internal.Provider<Storage> singletonProvider35;
  public final dagger.internal.Provider<CacheDao> singletonProvider36;
  /**
   * Index 37 yields an android.content.Context through a provider. It is separate from the
   * AppContext stored directly in the appContext field.
   */
  public final dagger.internal.Provider<Context> singletonProvider37;
  public final dagger.internal.Provider<SyncRepository> singletonProvider31;
  public final dagger.internal.Provider<EventApi> singletonProvider39;
  public final dagger.internal.Provider<EventDaos> singletonProvider40;
  public final dagger.internal.Provider<SettingsDaos> singletonProvider41;
  public final dagger.internal.Provider<FavouriteEventsDao> singletonProvider42;
  public final dagger.internal.Provider<EventRepository> singletonProvider38;
  public final dagger.internal.Provider<LiveDaos> singletonProvider44;
  public final dagger.internal.Provider<EventFilterRepository> singletonProvider43;
  public final dagger.internal.Provider<TrackingDaos> singletonProvider46;
  public final dagger.internal.Provider<EventDao> singletonProvider47;
  public final dagger.internal.Provider<AccountApi> singletonProvider48;
  public final dagger.internal.Provider<ShortcutRepository> singletonProvider45;
  public final dagger.internal.Provider<CourseApi> singletonProvider50;
  public final dagger.internal.Provider<NotificationsDao> singletonProvider51;
  public final dagger.internal.Provider<CourseRepository> singletonProvider49;
  public final dagger.internal.Provider<OkHttpClient> singletonProvider55;
  public final dagger.internal.Provider<Retrofit> singletonProvider54;
  public final dagger.internal.Provider<WeatherApi> singletonProvider53;
  public final dagger.internal.Provider<WeatherDaos> singletonProvider56;
  public final dagger.internal.Provider<LocationRepository> singletonProvider52;
  public final dagger.internal.Provider<FollowerApi> singletonProvider58;
  public final dagger.internal.Provider<FollowerRepository> singletonProvider57;
  public final dagger.internal.Provider<GpsSessionDao> singletonProvider60;
  public final dagger.internal.Provider<GpsLiveTrackingRepository> singletonProvider59;
  public final dagger.internal.Provider<TimeDao> singletonProvider62;
  public final dagger.internal.Provider<ReadingApi> singletonProvider63;
  public final dagger.internal.Provider<Retrofit> singletonProvider65;
  public final dagger.internal.Provider<LeaderboardApi> singletonProvider64;
  public final dagger.internal.Provider<ClassificationRepository> singletonProvider61;
  public final dagger.internal.Provider<GpsApi> singletonProvider67;
  public final dagger.internal.Provider<PushTokenRepository> singletonProvider66;
  public final dagger.internal.Provider<StorageApi> singletonProvider69;
  public final dagger.internal.Provider<NotificationRepository> singletonProvider68;
  public final dagger.internal.Provider<Auth> singletonProvider71;
  public final dagger.internal.Provider<AuthRepository> singletonProvider70;
  public final dagger.internal.Provider<TimelineDao> singletonProvider73;
  public final dagger.internal.Provider<AuthApi> singletonProvider74;
  public final dagger.internal.Provider<TimelineRepository> singletonProvider72;
  public final dagger.internal.Provider<ResultApi> singletonProvider76;
  public final dagger.internal.Provider<RankingDao> singletonProvider77;
  public final dagger.internal.Provider<RankingsCacheDao> singletonProvider78;
  public final dagger.internal.Provider<RankingFilterDao> singletonProvider79;
  public final dagger.internal.Provider<ResultRepository> singletonProvider75;
  public final dagger.internal.Provider<SettingsApi> singletonProvider81;
  public final dagger.internal.Provider<SponsorCategoryDao> singletonProvider82;
  public final dagger.internal.Provider<SponsorRepository> singletonProvider80;
  public final dagger.internal.Provider<MessageApi> singletonProvider84;
  public final dagger.internal.Provider<MessageRepository> singletonProvider83;
  public final dagger.internal.Provider<RankingApi> singletonProvider86;
  public final dagger.internal.Provider<TimetableCacheDao> singletonProvider87;
  public final dagger.internal.Provider<TimetableRepository> singletonProvider85;
  /** Names the code reads for singletons built above: each is that index's provider. */
  public final dagger.internal.Provider<Moshi> moshiProvider;
  public final dagger.internal.Provider<ConfigBridge> configBridgeProvider;
  public final dagger.internal.Provider<BugsnagOkHttpPlugin> bugsnagOkHttpPluginProvider;
  /**
   * Named settingsRepositoryProvider, but typed and assigned as the BillingController provider at
   * index 3, so readers get billing objects from it.
   */
  public final dagger.internal.Provider<BillingController> settingsRepositoryProvider;
  public final dagger.internal.Provider<Analytics> analyticsProvider;
  /**
   * Likewise, configRepositoryProvider is the ActivityRepository provider at index 8.
   */
  public final dagger.internal.Provider<ActivityRepository> configRepositoryProvider;
  /**
   * Alias for index 41, the SettingsDaos provider, which sits in the group of indices 39 to 42
   * that is assigned ahead of index 38.
   */
  public final dagger.internal.Provider<SettingsDaos> settingsDaosProvider;

  /**
   * Assigns every final field exactly once: first the module and context, then all 88 index
   * providers, then the seven aliases. The component passes itself to each provider while
   * construction is still under way. Because nothing here calls get(), no provided value is
   * produced during construction.
   */
  public ApplicationComponent(
      AppModule appModule,
      AppContext appContext) {
    this.appContext = appContext;
    this.appModule = appModule;
    // Each call hands NavigationHelper this component and an index, and keeps the provider it
    // returns. The field's type states what that index yields, here Moshi for index 0, which is
    // later aliased as moshiProvider.
    this.singletonProvider0 = NavigationHelper.getSingletonProvider(this, 0);
    // Index 1 is cached around its own provider instead of the shared helper.
    this.singletonProvider1 = dagger.internal.DoubleCheck.provider((dagger.internal.Provider) new AppProvider(applicationComponent, 1));
    this.singletonProvider2 = NavigationHelper.getSingletonProvider(this, 2);
    // Assignments run in groups rather than in index order, for example 6, 5, 4, 7 then 3, and
    // later 9, 11, 10 then 8. Each group ends with the repository or controller field, which
    // carries the group's lowest index, after the fields listed with it. Keep a new index with its
    // group when adding one.
    this.singletonProvider6 = NavigationHelper.getSingletonProvider(this, 6);
    this.singletonProvider5 = NavigationHelper.getSingletonProvider(this, 5);
    this.singletonProvider4 = NavigationHelper.getSingletonProvider(this, 4);
    this.singletonProvider7 = NavigationHelper.getSingletonProvider(this, 7);
    this.singletonProvider3 = NavigationHelper.getSingletonProvider(this, 3);
    this.singletonProvider9 = NavigationHelper.getSingletonProvider(this, 9);
    this.singletonProvider11 = NavigationHelper.getSingletonProvider(this, 11);
    this.singletonProvider10 = NavigationHelper.getSingletonProvider(this, 10);
    this.singletonProvider8 = NavigationHelper.getSingletonProvider(this, 8);
    this.singletonProvider13 = NavigationHelper.getSingletonProvider(this, 13);
    this.singletonProvider14 = NavigationHelper.getSingletonProvider(this, 14);
    this.singletonProvider15 = NavigationHelper.getSingletonProvider(this, 15);
    this.singletonProvider16 = NavigationHelper.getSingletonProvider(this, 16);
    this.singletonProvider17 = NavigationHelper.getSingletonProvider(this, 17);
    this.singletonProvider12 = NavigationHelper.getSingletonProvider(this, 12);
    this.singletonProvider19 = NavigationHelper.getSingletonProvider(this, 19);
    this.singletonProvider20 = NavigationHelper.getSingletonProvider(this, 20);
    this.singletonProvider21 = NavigationHelper.getSingletonProvider(this, 21);
    this.singletonProvider18 = NavigationHelper.getSingletonProvider(this, 18);
    this.singletonProvider23 = NavigationHelper.getSingletonProvider(this, 23);
    this.singletonProvider24 = NavigationHelper.getSingletonProvider(this, 24);
    this.singletonProvider25 = NavigationHelper.getSingletonProvider(this, 25);
    this.singletonProvider22 = NavigationHelper.getSingletonProvider(this, 22);
    this.singletonProvider27 = NavigationHelper.getSingletonProvider(this, 27);
    this.singletonProvider28 = NavigationHelper.getSingletonProvider(this, 28);
    this.singletonProvider26 = NavigationHelper.getSingletonProvider(this, 26);
    this.singletonProvider30 = NavigationHelper.getSingletonProvider(this, 30);
    this.singletonProvider29 = NavigationHelper.getSingletonProvider(this, 29);
    this.singletonProvider32 = NavigationHelper.getSingletonProvider(this, 32);
    this.singletonProvider33 = NavigationHelper.getSingletonProvider(this, 33);
    this.singletonProvider34 = NavigationHelper.getSingletonProvider(this, 34);
    this.singletonProvider35 = NavigationHelper.getSingletonProvider(this, 35);
    this.singletonProvider36 = NavigationHelper.getSingletonProvider(this, 36);
    this.singletonProvider37 = NavigationHelper.getSingletonProvider(this, 37);
    this.singletonProvider31 = NavigationHelper.getSingletonProvider(this, 31);
    this.singletonProvider39 = NavigationHelper.getSingletonProvider(this, 39);
    this.singletonProvider40 = NavigationHelper.getSingletonProvider(this, 40);
    this.singletonProvider41 = NavigationHelper.getSingletonProvider(this, 41);
    this.singletonProvider42 = NavigationHelper.getSingletonProvider(this, 42);
    this.singletonProvider38 = NavigationHelper.getSingletonProvider(this, 38);
    this.singletonProvider44 = NavigationHelper.getSingletonProvider(this, 44);
    this.singletonProvider43 = NavigationHelper.getSingletonProvider(this, 43);
    this.singletonProvider46 = NavigationHelper.getSingletonProvider(this, 46);
    this.singletonProvider47 = NavigationHelper.getSingletonProvider(this, 47);
    this.singletonProvider48 = NavigationHelper.getSingletonProvider(this, 48);
    this.singletonProvider45 = NavigationHelper.getSingletonProvider(this, 45);
    this.singletonProvider50 = NavigationHelper.getSingletonProvider(this, 50);
    this.singletonProvider51 = NavigationHelper.getSingletonProvider(this, 51);
    this.singletonProvider49 = NavigationHelper.getSingletonProvider(this, 49);
    // A second client chain: OkHttpClient 55 and Retrofit 54 are assigned before WeatherApi 53 and
    // LocationRepository 52. It is separate from the 6 and 5 chain that precedes PaymentsApi 4.
    this.singletonProvider55 = NavigationHelper.getSingletonProvider(this, 55);
    this.singletonProvider54 = NavigationHelper.getSingletonProvider(this, 54);
    this.singletonProvider53 = NavigationHelper.getSingletonProvider(this, 53);
    this.singletonProvider56 = NavigationHelper.getSingletonProvider(this, 56);
    this.singletonProvider52 = NavigationHelper.getSingletonProvider(this, 52);
    this.singletonProvider58 = NavigationHelper.getSingletonProvider(this, 58);
    this.singletonProvider57 = NavigationHelper.getSingletonProvider(this, 57);
    this.singletonProvider60 = NavigationHelper.getSingletonProvider(this, 60);
    this.singletonProvider59 = NavigationHelper.getSingletonProvider(this, 59);
    this.singletonProvider62 = NavigationHelper.getSingletonProvider(this, 62);
    this.singletonProvider63 = NavigationHelper.getSingletonProvider(this, 63);
    // Retrofit 65, the third Retrofit provider here, is assigned between ReadingApi 63 and
    // LeaderboardApi 64, within the group that closes with ClassificationRepository 61.
    this.singletonProvider65 = NavigationHelper.getSingletonProvider(this, 65);
    this.singletonProvider64 = NavigationHelper.getSingletonProvider(this, 64);
    this.singletonProvider61 = NavigationHelper.getSingletonProvider(this, 61);
    this.singletonProvider67 = NavigationHelper.getSingletonProvider(this, 67);
    this.singletonProvider66 = NavigationHelper.getSingletonProvider(this, 66);
    this.singletonProvider69 = NavigationHelper.getSingletonProvider(this, 69);
    this.singletonProvider68 = NavigationHelper.getSingletonProvider(this, 68);
    this.singletonProvider71 = NavigationHelper.getSingletonProvider(this, 71);
    this.singletonProvider70 = NavigationHelper.getSingletonProvider(this, 70);
    this.singletonProvider73 = NavigationHelper.getSingletonProvider(this, 73);
    this.singletonProvider74 = NavigationHelper.getSingletonProvider(this, 74);
    this.singletonProvider72 = NavigationHelper.getSingletonProvider(this, 72);
    this.singletonProvider76 = NavigationHelper.getSingletonProvider(this, 76);
    this.singletonProvider77 = NavigationHelper.getSingletonProvider(this, 77);
    this.singletonProvider78 = NavigationHelper.getSingletonProvider(this, 78);
    this.singletonProvider79 = NavigationHelper.getSingletonProvider(this, 79);
    this.singletonProvider75 = NavigationHelper.getSingletonProvider(this, 75);
    this.singletonProvider81 = NavigationHelper.getSingletonProvider(this, 81);
    this.singletonProvider82 = NavigationHelper.getSingletonProvider(this, 82);
    this.singletonProvider80 = NavigationHelper.getSingletonProvider(this, 80);
    this.singletonProvider84 = NavigationHelper.getSingletonProvider(this, 84);
    this.singletonProvider83 = NavigationHelper.getSingletonProvider(this, 83);
    this.singletonProvider86 = NavigationHelper.getSingletonProvider(this, 86);
    this.singletonProvider87 = NavigationHelper.getSingletonProvider(this, 87);
    this.singletonProvider85 = NavigationHelper.getSingletonProvider(this, 85);
    // Aliases copy references, so each alias and its numbered field are the same provider object,
    // and get() on either gives the same result. They come after every numbered assignment because
    // each reads a blank final field by its simple name, and Java rejects such a read before the
    // field is definitely assigned.
    this.moshiProvider = singletonProvider0;
    this.configBridgeProvider = singletonProvider1;
    this.bugsnagOkHttpPluginProvider = singletonProvider2;
    this.settingsRepositoryProvider = singletonProvider3;
    this.analyticsProvider = singletonProvider7;
    this.configRepositoryProvider = singletonProvider8;
    this.settingsDaosProvider = singletonProvider41;
  }

  /**
   * Overrides a method declared by one of the implemented Dependencies or entry-point interfaces.
   * It calls get() on the index-59 provider each time and adds no caching of its own, so whether
   * repeated calls return one instance depends on that provider.
   */
  @Override
  public GpsLiveTrackingRepository gpsLiveTrackingRepository() {
    return singletonProvider59.get();
  }

  /**
   * Same pattern for ParticipantRepository at index 12. The group assigned just before it holds
   * indices 13 to 17: ParticipantApi, ParticipantDao, ParticipantSplitsDao,
   * ParticipantMellaRelStatsDao and LivePassingDao.
   */
  @Override
  public ParticipantRepository participantRepository() {
    return singletonProvider12.get();
  }

  /**
   * Returns the index-14 ParticipantDao directly, the same provider grouped ahead of index 12, so
   * consumers can get the DAO without going through the repository.
   */
  @Override
  public ParticipantDao participantDao() {
    return singletonProvider14.get();
  }
}
