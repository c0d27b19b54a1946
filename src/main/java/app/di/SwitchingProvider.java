/*
 * Builds objects on demand by an integer id. Each SwitchingProvider is bound to one switchId, and
 * every get() call runs the matching case. That case constructs a view model, state holder or
 * helper from the two components the provider holds. Shared dependencies come from provider fields
 * on appComponent or on moduleHolder.component, and per-screen saved state comes from
 * moduleHolder.savedStateHandle. Every case uses new, so repeated get() calls return distinct
 * instances, and any reuse has to happen in whatever holds the provider.
 */
package app.di;

import about.AboutViewModel;
import analytics.AnalyticsHelper;
import android.app.Application;
import appconfig.AppConfigViewModel;
import billing.BillingViewModel;
import app.chart.ReplayViewModel;
import app.chart.RoleSelectionTracker;
import dagger.internal.Preconditions;
import clock.ClockSource;
import components.ModelComponent;
import app.compare.CompareViewModel;
import contact.ContactViewModel;
import app.context.ContextUtils;
import country.CountryViewModel;
import createprofile.CreateProfileViewModel;
import dagger.internal.Provider;
import dashboard.DashboardViewModel;
import app.ui.dispatch.FragmentViewBindingDelegate;
import editprofile.EditProfileViewModel;
import app.timeline2.EventViewModel;
import eventdetail.EventDetailViewModel;
import app.eventfilter.EventFilterViewModel;
import eventlist.EventListViewModel;
import eventoverview.EventOverviewViewModel;
import eventstats.RaceEventStatsViewModel;
import filtersettings.EventFilterSettingsViewModel;
import finish.RaceFinishViewModel;
import followers.FollowerViewModel;
import app.following.ParticipantsViewModel;
import json.JsonViewModel;
import messagelist.MessageListViewModel;
import messages.MessagesViewModel;
import notifications.ui.NotificationsViewModel;
import onboarding.ProfileSetupRouter;
import app.onboarding.name.AnonymousNameViewModel;
import onboardingrole.OnboardingRoleViewModel;
import app.participant.ParticipantDetailViewModel;
import app.participants.FindParticipantsViewModel;
import app.participants.SearchViewModel;
import app.passing.CarouselListener;
import app.passing.LiveTrackingSyncer;
import app.passing.PassingTimeUploader;
import app.passing.StartupStateLoader;
import pincode.FollowPinCodeViewModel;
import privacy.PrivacyViewModel;
import app.profile.ProfileViewModel;
import app.profile2.ProfileStartNumberViewModel;
import profileform.ProfileFormViewModel;
import app.race.detail.ElevationState;
import app.race.detail.RaceViewModel;
import racelist.RaceListViewModel;
import compare.ReplayViewState;
import raceselection.RaceSelectionViewModel;
import racesetup.RaceSetupViewModel;
import app.ranking.nav.RankingViewModel;
import ranking.ShowService;
import results.ResultsViewModel;
import app.scanqr.ScanQrViewModel;
import session.SessionStore;
import settings.SettingsViewModel;
import settingsstore.DefaultSettingsStore;
import app.profile.setup.GpsSetupViewModel;
import app.profile.setup.ProfileRepositoryViewModel;
import app.profile.setup.ProfileSetupRoleViewModel;
import setup.ProfileSetupStartViewModel;
import setup.ProfileSetupStepViewModel;
import app.profile.setup.ProfileSetupViewModel;
import app.profile.setup.RoleSelectionState;
import shortcut.ShortcutDetailViewModel;
import shortcut.ShortcutListViewModel;
import app.payments.PaymentsCallbacks;
import sponsors.SponsorsViewModel;
import tags.ProviderTag;
import theme.ThemeStore;
import app.tracking.RaceTrackingViewModel;
import app.tracking.TrackingViewModel;
import app.settings.units.UnitsSettingsViewModel;
import app.weather.WeatherAlertViewModel;
import app.weather2.WeatherViewModel;
import forecast.WeatherForecastViewModel;

/**
 * Implements dagger.internal.Provider so that one class can serve many bindings. T is unchecked,
 * so each result is correct only if the caller pairs a switchId with the type its case builds.
 */
public final class SwitchingProvider<T> implements Provider<T> {
  /**
   * Supplies the application-wide provider fields and appModule.context, which several cases turn
   * into an Application.
   */
  public final ApplicationComponent appComponent;

  /**
   * Supplies the per-model savedStateHandle. Through its component field it also gives a second
   * set of provider fields, used for helper objects such as RoleSelectionTracker,
   * PassingTimeUploader, LiveTrackingSyncer and CarouselListener.
   */
  public final ModelComponent moduleHolder;

  /**
   * Picks the case in get(). It is final and set once, so an instance always produces the same
   * kind of object.
   */
  public final int switchId;

  /**
   * Stores its arguments without checking them. A null component or an id with no case shows up
   * only when get() runs.
   */
  public SwitchingProvider(ApplicationComponent appComponent, ModelComponent moduleHolder, int switchId) {
    this.appComponent = appComponent;
    this.moduleHolder = moduleHolder;
    this.switchId = switchId;
  }

  /**
   * The casts below are unchecked because of erasure. If switchId and T do not match, nothing
   * fails here; the ClassCastException appears where the caller first uses the result as T.
   */
  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    // Providers are read at call time, inside the chosen case only, and Java evaluates constructor
    // arguments left to right. So the order of provider get() calls follows the argument order
    // written in each case.
    switch (switchId) {
      case 0:
      // Pairs saved state with a configuration repository and a RoleSelectionTracker. The
      // tracker's trailing int changes from case to case and is passed through as written. Values
      // are not unique: 3 appears in cases 19, 45 and 65, and 23 in cases 32 and 54.
      return (T) new AppConfigViewModel(moduleHolder.savedStateHandle, appComponent.configRepositoryProvider.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 4));

      case 1:
      return (T) new AnalyticsHelper(new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 5));

      case 2:
      // Builds a new ProviderTag with the same arguments that case 42 uses, but the two cases
      // never share one tag object.
      return (T) new ReplayViewState(new ProviderTag(18, (byte) 0));

      case 3: {
      // This case needs an Application, not a plain Context, so it converts appModule.context.
      // checkNotNull throws NullPointerException if asApplication returns null, before any view
      // model is made. Cases 20, 26, 59, 63, 66 and 68 repeat this step.
      Application application = ContextUtils.asApplication(appComponent.appModule.context);
      Preconditions.checkNotNull(application);
      return (T) new CompareViewModel(moduleHolder.savedStateHandle, application, appComponent.singletonProvider12.get());
      }

      case 4:
      // This is a different CompareViewModel from case 3. It is fully qualified because the simple
      // name is already imported from app.compare. Cases 12 and 45 use the same pattern for
      // EventFilterViewModel and TrackingViewModel.
      return (T) new compare.CompareViewModel(moduleHolder.savedStateHandle, appComponent.singletonProvider18.get(), appComponent.singletonProvider12.get(), appComponent.singletonProvider22.get());

      case 5:
      return (T) new ContactViewModel(appComponent.singletonProvider26.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 7));

      case 6:
      return (T) new CountryViewModel(appComponent.singletonProvider29.get());

      case 7:
      return (T) new ElevationState(moduleHolder.savedStateHandle, appComponent.singletonProvider31.get(), appComponent.singletonProvider12.get());

      case 8:
      // Takes no dependencies, so each call just returns a new instance. Cases 30, 41, 53, 55 and
      // 57 work the same way.
      return (T) new SessionStore();

      case 9:
      return (T) new RaceEventStatsViewModel(appComponent.singletonProvider38.get(), appComponent.singletonProvider12.get(), appComponent.singletonProvider22.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 9));

      case 10:
      // Reads the same provider field, singletonProvider43, as cases 11 and 12, so those three
      // view models are built from a common source.
      return (T) new EventFilterSettingsViewModel(appComponent.singletonProvider43.get());

      case 11:
      return (T) new EventFilterViewModel(moduleHolder.savedStateHandle, appComponent.singletonProvider38.get(), appComponent.singletonProvider43.get());

      case 12:
      return (T) new app.eventfilter2.EventFilterViewModel(appComponent.singletonProvider38.get(), appComponent.singletonProvider43.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 12));

      case 13:
      return (T) new EventOverviewViewModel(appComponent.singletonProvider38.get(), appComponent.singletonProvider18.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 13));

      case 14:
      return (T) new WeatherViewModel(appComponent.singletonProvider38.get(), appComponent.singletonProvider26.get(), appComponent.singletonProvider22.get(), appComponent.singletonProvider45.get(), appComponent.singletonProvider49.get(), appComponent.singletonProvider18.get(), appComponent.singletonProvider52.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 17));

      case 15:
      return (T) new FindParticipantsViewModel(appComponent.singletonProvider22.get(), appComponent.singletonProvider12.get(), appComponent.singletonProvider18.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 29));

      case 16:
      return (T) new FollowPinCodeViewModel(appComponent.singletonProvider12.get());

      case 17:
      return (T) new FollowerViewModel(appComponent.singletonProvider57.get());

      case 18:
      return (T) new ParticipantsViewModel(appComponent.singletonProvider12.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 18));

      case 19:
      // Builds three PassingTimeUploader objects (trailing 1, 2, 0) and two LiveTrackingSyncer
      // objects (trailing 1, 0), each with the same moduleHolder providers. The constructor's
      // parameter order alone decides which slot each fills. Swapping two of them would still
      // compile, so keep this order when editing.
      return (T) new TrackingViewModel(appComponent.singletonProvider12.get(), appComponent.singletonProvider22.get(), appComponent.singletonProvider59.get(), new PassingTimeUploader(moduleHolder.component.singletonProvider61.get(), moduleHolder.component.singletonProvider59.get(), moduleHolder.component.singletonProvider12.get(), moduleHolder.component.singletonProvider18.get(), 1), new PassingTimeUploader(moduleHolder.component.singletonProvider61.get(), moduleHolder.component.singletonProvider59.get(), moduleHolder.component.singletonProvider12.get(), moduleHolder.component.singletonProvider18.get(), 2), new PassingTimeUploader(moduleHolder.component.singletonProvider61.get(), moduleHolder.component.singletonProvider59.get(), moduleHolder.component.singletonProvider12.get(), moduleHolder.component.singletonProvider18.get(), 0), new LiveTrackingSyncer(moduleHolder.component.singletonProvider59.get(), moduleHolder.component.singletonProvider12.get(), 1), new LiveTrackingSyncer(moduleHolder.component.singletonProvider59.get(), moduleHolder.component.singletonProvider12.get(), 0), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 3));

      case 20: {
      Application application = ContextUtils.asApplication(appComponent.appModule.context);
      Preconditions.checkNotNull(application);
      // The widest case. Beyond direct providers it assembles a CarouselListener and a
      // StartupStateLoader from moduleHolder.component, then passes singletonProvider0 and a
      // tracker last. Nothing here matches arguments by name, so the order must follow the
      // ProfileSetupRouter constructor exactly.
      return (T) new ProfileSetupRouter(application, moduleHolder.savedStateHandle, appComponent.singletonProvider66.get(), appComponent.singletonProvider18.get(), appComponent.singletonProvider12.get(), appComponent.singletonProvider38.get(), appComponent.singletonProvider49.get(), appComponent.singletonProvider68.get(), appComponent.singletonProvider59.get(), appComponent.singletonProvider70.get(), new CarouselListener(moduleHolder.component.singletonProvider18.get(), moduleHolder.component.singletonProvider72.get(), moduleHolder.component.singletonProvider22.get(), moduleHolder.component.singletonProvider12.get(), moduleHolder.component.singletonProvider75.get(), moduleHolder.component.singletonProvider49.get(), moduleHolder.component.singletonProvider26.get(), moduleHolder.component.singletonProvider80.get()), new StartupStateLoader(moduleHolder.component.singletonProvider38.get(), moduleHolder.component.singletonProvider1.get()), appComponent.singletonProvider0.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 21));
      }

      case 21:
      return (T) new ProfileFormViewModel(moduleHolder.savedStateHandle, appComponent.singletonProvider18.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 22));

      case 22:
      return (T) new NotificationsViewModel(appComponent.singletonProvider49.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 24));

      case 23:
      return (T) new AnonymousNameViewModel(moduleHolder.savedStateHandle, appComponent.singletonProvider68.get());

      case 24:
      return (T) new CreateProfileViewModel(appComponent.singletonProvider68.get());

      case 25:
      // The only dependency is a RoleSelectionTracker, so its trailing value 25 is the only input
      // that sets this case apart.
      return (T) new OnboardingRoleViewModel(new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 25));

      case 26: {
      Application application = ContextUtils.asApplication(appComponent.appModule.context);
      Preconditions.checkNotNull(application);
      // Creates a new ClockSource for each instance instead of reading one from a provider. Case
      // 65 does the same.
      return (T) new ParticipantDetailViewModel(moduleHolder.savedStateHandle, application, appComponent.singletonProvider18.get(), appComponent.singletonProvider12.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 26), appComponent.singletonProvider4.get(), appComponent.singletonProvider61.get(), appComponent.singletonProvider22.get(), new ClockSource());
      }

      case 27:
      return (T) new JsonViewModel(appComponent.singletonProvider0.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 8));

      case 28:
      return (T) new GpsSetupViewModel(moduleHolder.savedStateHandle);

      case 29:
      // Cases 29, 31 and 33 take the same two inputs, saved state and singletonProvider18, but
      // build different view model classes.
      return (T) new ProfileSetupStartViewModel(moduleHolder.savedStateHandle, appComponent.singletonProvider18.get());

      case 30:
      return (T) new ProfileSetupStepViewModel();

      case 31:
      return (T) new ProfileRepositoryViewModel(moduleHolder.savedStateHandle, appComponent.singletonProvider18.get());

      case 32:
      return (T) new ProfileSetupRoleViewModel(new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 23));

      case 33:
      return (T) new ProfileSetupViewModel(moduleHolder.savedStateHandle, appComponent.singletonProvider18.get());

      case 34:
      // Builds a RoleSelectionState without saved state or a tracker. It uses only two provider
      // fields that case 20 also reads.
      return (T) new RoleSelectionState(appComponent.singletonProvider18.get(), appComponent.singletonProvider68.get());

      case 35:
      return (T) new ProfileStartNumberViewModel(appComponent.singletonProvider18.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 10));

      case 36:
      return (T) new ProfileViewModel(appComponent.singletonProvider18.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 6));

      case 37:
      return (T) new RaceSelectionViewModel(appComponent.singletonProvider22.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 11));

      case 38:
      return (T) new RaceSetupViewModel(moduleHolder.savedStateHandle, appComponent.singletonProvider22.get());

      case 39:
      return (T) new RaceFinishViewModel(appComponent.singletonProvider12.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 14));

      case 40:
      return (T) new RaceListViewModel(moduleHolder.savedStateHandle, appComponent.singletonProvider22.get());

      case 41:
      return (T) new DefaultSettingsStore();

      case 42:
      // Constructs its own FragmentViewBindingDelegate and ProviderTag instead of reading them
      // from providers. Each ReplayViewModel therefore gets private instances of both.
      return (T) new ReplayViewModel(moduleHolder.savedStateHandle, appComponent.singletonProvider12.get(), appComponent.singletonProvider61.get(), appComponent.singletonProvider22.get(), new FragmentViewBindingDelegate(1), new ProviderTag(18, (byte) 0));

      case 43:
      return (T) new ResultsViewModel(appComponent.singletonProvider75.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 16));

      case 44:
      return (T) new RankingViewModel(moduleHolder.savedStateHandle, appComponent.singletonProvider22.get(), appComponent.singletonProvider75.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 15));

      case 45:
      // Passes appModule.context as it is, without converting it to an Application, so no null
      // check runs. Cases 64 and 65 do the same.
      return (T) new app.route.listeners.TrackingViewModel(moduleHolder.savedStateHandle, appComponent.appModule.context, appComponent.singletonProvider18.get(), appComponent.singletonProvider12.get(), appComponent.singletonProvider22.get(), appComponent.singletonProvider52.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 3));

      case 46:
      return (T) new EventDetailViewModel(appComponent.singletonProvider38.get());

      case 47:
      return (T) new ScanQrViewModel(appComponent.singletonProvider12.get(), appComponent.singletonProvider0.get());

      case 48:
      return (T) new EventListViewModel(appComponent.singletonProvider38.get());

      case 49:
      return (T) new SearchViewModel(appComponent.singletonProvider12.get());

      case 50:
      // Builds a ShowService from two provider fields. singletonProvider75 is also used by cases
      // 43 and 44.
      return (T) new ShowService(appComponent.singletonProvider75.get(), appComponent.singletonProvider22.get());

      case 51:
      return (T) new MessageListViewModel(appComponent.singletonProvider83.get());

      case 52:
      // Cases 51 and 52 both read singletonProvider83. Only this one adds the participant provider
      // and a tracker.
      return (T) new MessagesViewModel(appComponent.singletonProvider83.get(), appComponent.singletonProvider12.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 19));

      case 53:
      return (T) new AboutViewModel();

      case 54:
      return (T) new EditProfileViewModel(appComponent.singletonProvider18.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 23));

      case 55:
      return (T) new ThemeStore();

      case 56:
      return (T) new PrivacyViewModel(appComponent.singletonProvider18.get());

      case 57:
      return (T) new UnitsSettingsViewModel();

      case 58:
      return (T) new SettingsViewModel(appComponent.singletonProvider18.get(), appComponent.singletonProvider68.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 20));

      case 59: {
      Application application = ContextUtils.asApplication(appComponent.appModule.context);
      Preconditions.checkNotNull(application);
      return (T) new DashboardViewModel(application, appComponent.singletonProvider18.get(), appComponent.singletonProvider12.get(), appComponent.singletonProvider22.get(), appComponent.singletonProvider38.get(), appComponent.singletonProvider72.get());
      }

      case 60:
      return (T) new ShortcutListViewModel(appComponent.singletonProvider45.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 28));

      case 61:
      return (T) new ShortcutDetailViewModel(moduleHolder.savedStateHandle, appComponent.singletonProvider45.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 27));

      case 62:
      // Uses a PaymentsCallbacks with trailing 0 where many other cases use a
      // RoleSelectionTracker. Cases 63 and 66 pass 2 and 1.
      return (T) new SponsorsViewModel(appComponent.singletonProvider80.get(), new PaymentsCallbacks(moduleHolder.component.singletonProvider7.get(), 0));

      case 63: {
      Application application = ContextUtils.asApplication(appComponent.appModule.context);
      Preconditions.checkNotNull(application);
      // Combines the Application, saved state and nine provider-backed or constructed arguments.
      // singletonProvider1 is read here and, through moduleHolder.component, in case 20's
      // StartupStateLoader.
      return (T) new EventViewModel(moduleHolder.savedStateHandle, application, appComponent.singletonProvider1.get(), appComponent.singletonProvider38.get(), appComponent.singletonProvider72.get(), appComponent.singletonProvider12.get(), appComponent.singletonProvider49.get(), appComponent.singletonProvider18.get(), appComponent.singletonProvider68.get(), new PaymentsCallbacks(moduleHolder.component.singletonProvider7.get(), 2));
      }

      case 64:
      // Only case that reads singletonProvider85.
      return (T) new RaceViewModel(appComponent.appModule.context, appComponent.singletonProvider22.get(), appComponent.singletonProvider85.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 2));

      case 65:
      // Passes the raw context and a fresh ClockSource next to provider fields. The tracker value
      // 3 matches cases 19 and 45.
      return (T) new RaceTrackingViewModel(moduleHolder.savedStateHandle, appComponent.appModule.context, appComponent.singletonProvider18.get(), appComponent.singletonProvider12.get(), appComponent.singletonProvider22.get(), appComponent.singletonProvider61.get(), appComponent.singletonProvider52.get(), new ClockSource(), appComponent.singletonProvider31.get(), new RoleSelectionTracker(moduleHolder.component.singletonProvider7.get(), 3));

      case 66: {
      Application application = ContextUtils.asApplication(appComponent.appModule.context);
      Preconditions.checkNotNull(application);
      // This PaymentsCallbacks reads singletonProvider7 from appComponent. Cases 62 and 63 read it
      // from moduleHolder.component.
      return (T) new BillingViewModel(application, appComponent.singletonProvider3.get(), new PaymentsCallbacks(appComponent.singletonProvider7.get(), 1));
      }

      case 67:
      return (T) new WeatherAlertViewModel(moduleHolder.savedStateHandle, appComponent.singletonProvider52.get());

      case 68: {
      Application application = ContextUtils.asApplication(appComponent.appModule.context);
      Preconditions.checkNotNull(application);
      // Like case 67, it reads saved state and singletonProvider52, but it also needs the
      // Application, so the null check above runs first.
      return (T) new WeatherForecastViewModel(moduleHolder.savedStateHandle, application, appComponent.singletonProvider52.get());
      }

      // Reached for any id outside 0 to 68. The AssertionError carries the id, so the binding that
      // created this provider can be traced.
      default: throw new AssertionError(switchId);
    }
  }
}
