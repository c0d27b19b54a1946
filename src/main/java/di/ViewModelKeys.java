/*
 * Holds a fixed table from each ViewModel key string to its class, and turns maps keyed by those
 * strings into maps keyed by fully qualified class names. The table is filled once, when the class
 * loads, and is only read afterwards; byClassName is the only method that reads it. A map passed
 * in must use only keys from the table, and its values carry over untouched, in the input's
 * iteration order.
 */
package di;

import about.AboutViewModel;
import analytics.AnalyticsHelper;
import app.chart.ReplayViewModel;
import app.compare.CompareViewModel;
import app.following.ParticipantsViewModel;
import app.onboarding.name.AnonymousNameViewModel;
import app.participants.FindParticipantsViewModel;
import app.participants.SearchViewModel;
import app.profile.ProfileViewModel;
import app.profile.setup.GpsSetupViewModel;
import app.profile.setup.ProfileRepositoryViewModel;
import app.profile.setup.ProfileSetupRoleViewModel;
import app.profile.setup.RoleSelectionState;
import app.profile2.ProfileStartNumberViewModel;
import app.race.detail.ElevationState;
import app.race.detail.RaceViewModel;
import app.ranking.nav.RankingViewModel;
import app.scanqr.ScanQrViewModel;
import app.settings.units.UnitsSettingsViewModel;
import app.timeline2.EventViewModel;
import app.tracking.RaceTrackingViewModel;
import app.weather.WeatherAlertViewModel;
import app.weather2.WeatherViewModel;
import appconfig.AppConfigViewModel;
import billing.BillingViewModel;
import contact.ContactViewModel;
import country.CountryViewModel;
import createprofile.CreateProfileViewModel;
import dashboard.DashboardViewModel;
import editprofile.EditProfileViewModel;
import eventdetail.EventDetailViewModel;
import app.eventfilter.EventFilterViewModel;
import eventlist.EventListViewModel;
import eventoverview.EventOverviewViewModel;
import eventstats.RaceEventStatsViewModel;
import filtersettings.EventFilterSettingsViewModel;
import finish.RaceFinishViewModel;
import followers.FollowerViewModel;
import json.JsonViewModel;
import messagelist.MessageListViewModel;
import messages.MessagesViewModel;
import notifications.ui.NotificationsViewModel;
import onboarding.ProfileSetupRouter;
import onboardingrole.OnboardingRoleViewModel;
import app.participant.ParticipantDetailViewModel;
import pincode.FollowPinCodeViewModel;
import privacy.PrivacyViewModel;
import profileform.ProfileFormViewModel;
import racelist.RaceListViewModel;
import compare.ReplayViewState;
import raceselection.RaceSelectionViewModel;
import racesetup.RaceSetupViewModel;
import ranking.ShowService;
import results.ResultsViewModel;
import session.SessionStore;
import settings.SettingsViewModel;
import settingsstore.DefaultSettingsStore;
import setup.ProfileSetupStartViewModel;
import setup.ProfileSetupStepViewModel;
import app.profile.setup.ProfileSetupViewModel;
import shortcut.ShortcutDetailViewModel;
import shortcut.ShortcutListViewModel;
import sponsors.SponsorsViewModel;
import theme.ThemeStore;
import app.tracking.TrackingViewModel;
import forecast.WeatherForecastViewModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The key each @HiltViewModel class has in FeatureFlagsComponent's key set and in the ViewModel
 * component's map ("Hf.e", ...), mapped to the class. Hilt looks ViewModels up by class name, so
 * both maps are re-keyed by it. The classes are those SwitchingProvider builds in cases 0 to 68,
 * in key order; keep the imports in step with SwitchingProvider's.
 */
public final class ViewModelKeys {
    /**
     * 69 is the number of puts below and serves only as an initial capacity, so the map still
     * grows if more entries are added.
     */
    private static final Map<String, Class<?>> CLASSES = new LinkedHashMap<>(69);

    static {
        // Each key appears once and each class once, so every key yields a distinct class name. A
        // second put of the same key would silently replace the first class.
        CLASSES.put("Hf.e", AppConfigViewModel.class);
        CLASSES.put("Kf.f", AnalyticsHelper.class);
        CLASSES.put("zg.k", ReplayViewState.class);
        // Two classes share the simple name CompareViewModel. byClassName uses getName, the
        // package-qualified name, so "Cg.x" becomes app.compare.CompareViewModel and "zg.t"
        // becomes compare.CompareViewModel, with no clash.
        CLASSES.put("Cg.x", CompareViewModel.class);
        CLASSES.put("zg.t", compare.CompareViewModel.class);
        CLASSES.put("Lf.d", ContactViewModel.class);
        CLASSES.put("Mf.g", CountryViewModel.class);
        // Keys are compared case-sensitively: "Dh.o" here and "Dh.O" further down are separate
        // entries with separate classes.
        CLASSES.put("Dh.o", ElevationState.class);
        CLASSES.put("Of.h", SessionStore.class);
        CLASSES.put("Pf.v", RaceEventStatsViewModel.class);
        CLASSES.put("Rf.k", EventFilterSettingsViewModel.class);
        CLASSES.put("Qf.s", EventFilterViewModel.class);
        // This follows the CompareViewModel pair: app.eventfilter and app.eventfilter2 each have
        // an EventFilterViewModel, and their packages tell them apart.
        CLASSES.put("Tf.m", app.eventfilter2.EventFilterViewModel.class);
        CLASSES.put("Uf.t", EventOverviewViewModel.class);
        CLASSES.put("Zf.D", WeatherViewModel.class);
        CLASSES.put("wg.l", FindParticipantsViewModel.class);
        CLASSES.put("xg.i", FollowPinCodeViewModel.class);
        CLASSES.put("bg.i", FollowerViewModel.class);
        CLASSES.put("cg.j", ParticipantsViewModel.class);
        CLASSES.put("Eh.B", TrackingViewModel.class);
        CLASSES.put("gg.D", ProfileSetupRouter.class);
        CLASSES.put("hg.j", ProfileFormViewModel.class);
        CLASSES.put("ig.l", NotificationsViewModel.class);
        CLASSES.put("mg.l", AnonymousNameViewModel.class);
        CLASSES.put("lg.d", CreateProfileViewModel.class);
        CLASSES.put("ng.g", OnboardingRoleViewModel.class);
        CLASSES.put("og.T", ParticipantDetailViewModel.class);
        CLASSES.put("Mg.f", JsonViewModel.class);
        CLASSES.put("Og.q", GpsSetupViewModel.class);
        CLASSES.put("Og.D", ProfileSetupStartViewModel.class);
        CLASSES.put("Og.N", ProfileSetupStepViewModel.class);
        CLASSES.put("Og.X", ProfileRepositoryViewModel.class);
        CLASSES.put("Og.e0", ProfileSetupRoleViewModel.class);
        CLASSES.put("Og.l0", ProfileSetupViewModel.class);
        CLASSES.put("Og.v0", RoleSelectionState.class);
        CLASSES.put("Pg.q", ProfileStartNumberViewModel.class);
        CLASSES.put("Kg.N", ProfileViewModel.class);
        CLASSES.put("Rg.j", RaceSelectionViewModel.class);
        CLASSES.put("Fh.l", RaceSetupViewModel.class);
        CLASSES.put("Ug.g", RaceFinishViewModel.class);
        CLASSES.put("Vg.k", RaceListViewModel.class);
        CLASSES.put("Fg.k", DefaultSettingsStore.class);
        CLASSES.put("Dg.W", ReplayViewModel.class);
        CLASSES.put("Xg.k", ResultsViewModel.class);
        CLASSES.put("Wg.E", RankingViewModel.class);
        // This is a second TrackingViewModel, in app.route.listeners, next to the app.tracking one
        // under "Eh.B"; their qualified names differ.
        CLASSES.put("ah.F", app.route.listeners.TrackingViewModel.class);
        CLASSES.put("bh.i", EventDetailViewModel.class);
        CLASSES.put("Tg.e", ScanQrViewModel.class);
        CLASSES.put("Yf.j", EventListViewModel.class);
        CLASSES.put("wg.K", SearchViewModel.class);
        CLASSES.put("Wg.S", ShowService.class);
        CLASSES.put("dh.l", MessageListViewModel.class);
        CLASSES.put("ch.z", MessagesViewModel.class);
        CLASSES.put("gh.e", AboutViewModel.class);
        CLASSES.put("hh.s", EditProfileViewModel.class);
        CLASSES.put("qh.c", ThemeStore.class);
        CLASSES.put("rh.i", PrivacyViewModel.class);
        CLASSES.put("sh.c", UnitsSettingsViewModel.class);
        CLASSES.put("fh.p", SettingsViewModel.class);
        CLASSES.put("uh.A", DashboardViewModel.class);
        CLASSES.put("vh.k", ShortcutListViewModel.class);
        CLASSES.put("vh.m", ShortcutDetailViewModel.class);
        CLASSES.put("xh.j", SponsorsViewModel.class);
        CLASSES.put("zh.P", EventViewModel.class);
        CLASSES.put("Dh.O", RaceViewModel.class);
        CLASSES.put("Eh.r1", RaceTrackingViewModel.class);
        CLASSES.put("Jg.w", BillingViewModel.class);
        CLASSES.put("Hh.i", WeatherAlertViewModel.class);
        CLASSES.put("Gh.I", WeatherForecastViewModel.class);
    }

    /**
     * There are no instances: the table and byClassName are used statically.
     */
    private ViewModelKeys() {
    }

    /** [byKey]'s values under the class name of each key's ViewModel; an unknown key fails. */
    public static <V> Map<String, V> byClassName(Map<String, V> byKey) {
        // A LinkedHashMap keeps the entries in byKey's iteration order. It is sized to byKey
        // because each key yields exactly one name and no two keys share a class, so the output
        // has as many entries as the input.
        Map<String, V> byName = new LinkedHashMap<>(byKey.size());
        for (Map.Entry<String, V> entry : byKey.entrySet()) {
            // A null key finds nothing in the table and fails the same way as an unknown key; a
            // null byKey has already thrown at size() above.
            Class<?> viewModelClass = CLASSES.get(entry.getKey());
            // The first unknown key aborts the whole call, so no partial map is returned. An empty
            // byKey returns an empty map.
            if (viewModelClass == null) {
                throw new IllegalArgumentException("No @HiltViewModel class has the key " + entry.getKey());
            }
            // For example, {"lg.d" → p} becomes {"createprofile.CreateProfileViewModel" → p}; a
            // null value is carried over as it is.
            byName.put(viewModelClass.getName(), entry.getValue());
        }
        // Each call returns a new map and leaves byKey itself unchanged.
        return byName;
    }
}
