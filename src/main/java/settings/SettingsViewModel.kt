package settings

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.SwitchState
import app.chart.RoleSelectionTracker
import app.event.display.HeaderItem
import app.event.display.SettingsButtonItem
import app.event.display.SettingsItem
import app.event.display.SwitchNotificationItem
import app.event.display.SwitchRemoteItem
import app.repository.NotificationRepository
import app.repository.ProfileRepository
import app.session.Clock
import app.settings.saveEnabled
import app.settings.syncGeneralUpdates
import app.settings.syncLiveTracking
import app.settings.syncPrivacy
import com.google.android.gms.measurement.internal.C1_2
import data.network.NetworkErrorReporter
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.OnboardingPart
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.SettingsButtonAction
import nu.veldezo.event_core.data.model.SettingsSwitchAction
import nu.veldezo.event_core.global.Feature
import nu.veldezo.shared.data.network.Resource

/**
 * The settings list: the rows built from the stored profile, the navigation a row asks for, and
 * the switches, whose changes go to the server (app.settings' sync functions hold those
 * requests). A profile the server returns is stored, so the rows follow it.
 */
class SettingsViewModel(
    val profileRepository: ProfileRepository,
    val notificationRepository: NotificationRepository,
    val analytics: RoleSelectionTracker,
) : ViewModel() {

    val loading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = loading

    val nextOnboardingPart = MutableLiveData<OnboardingPart?>()

    /** Whether the notification and location settings were last left with OK. */
    val notificationPermission = MutableLiveData<Boolean>()
    val locationPermission = MutableLiveData<Boolean>()

    private val eventsMutable = MutableLiveData<Int>()
    /** The navigation action a tapped row asks for. */
    val events: LiveData<Int> = eventsMutable

    /** The list's rows, from the stored profile and the event the app shows. */
    val settingsItems: LiveData<List<SettingsItem>> = MediatorLiveData<List<SettingsItem>>().apply {
        val profile = profileRepository.observeProfile()
        val update = { _: Any? -> value = items(profile.value, Clock.currentEvent.value) }
        addSource(profile, update)
        addSource(Clock.currentEvent, update)
    }

    /**
     * The rows as the list builder (MultiCaseLambda case 5) makes them: the account buttons while
     * the profile feature is on, preferences (with the newsletter for a profile), the notification
     * switches in an event app (the profile's event settings over the event's), privacy, about. An
     * event app shows nothing until it has a profile or an event.
     */
    private fun items(profile: Profile?, event: Event?): List<SettingsItem> {
        val eventApp = Clock.isEventApp()
        if (profile == null && event == null && eventApp) return emptyList()
        val userSettings = profile?.eventSettings ?: event?.settings
        return buildList {
            if (Feature.PROFILE.isEnabled) {
                if (profile == null) {
                    add(SettingsButtonItem(R.drawable.ic_profile, SettingsButtonAction.REGISTER))
                    add(SettingsButtonItem(R.drawable.ic_login, SettingsButtonAction.LOG_IN))
                } else {
                    add(SettingsButtonItem(R.drawable.ic_profile, SettingsButtonAction.EDIT_PROFILE))
                    add(SettingsButtonItem(R.drawable.ic_logout, SettingsButtonAction.LOG_OUT))
                }
            }
            add(HeaderItem(R.string.settings_preferences))
            add(SettingsButtonItem(R.drawable.ic_phone, SettingsButtonAction.APPEARANCE))
            add(SettingsButtonItem(R.drawable.ic_units, SettingsButtonAction.UNITS))
            if (profile != null) {
                val newsletter = if (eventApp) profile.eventSettings?.newsletter ?: false else profile.newsletterSubscribed
                add(SwitchRemoteItem(R.drawable.ic_newsletter, newsletter, SettingsSwitchAction.NEWSLETTER))
            }
            if (eventApp) {
                add(HeaderItem(R.string.settings_notifications))
                add(SwitchNotificationItem("general", userSettings?.generalUpdates ?: false, SettingsSwitchAction.GENERAL_UPDATES))
                if (Feature.LIVE_TRACKING.isEnabled) {
                    add(SwitchNotificationItem("live_tracking", userSettings?.liveTrackingUpdatesEnabled ?: false, SettingsSwitchAction.LIVE_TRACKING_UPDATES))
                }
            }
            add(HeaderItem(R.string.settings_privacy))
            if (profile != null) add(SwitchRemoteItem(R.drawable.ic_private_eye, profile.isPrivate, SettingsSwitchAction.PRIVATE_ACCOUNT))
            add(SettingsButtonItem(R.drawable.ic_information, SettingsButtonAction.PRIVACY_POLICY))
            add(HeaderItem(R.string.settings_about_this_app))
            add(SettingsButtonItem(null, SettingsButtonAction.FEEDBACK))
            add(SettingsButtonItem(null, SettingsButtonAction.TERMS_OF_USE))
            add(SettingsButtonItem(null, SettingsButtonAction.ABOUT))
        }
    }

    fun onItemClicked(item: SettingsItem) {
        val action = (item as? SettingsButtonItem)?.action ?: return
        when (action) {
            SettingsButtonAction.EDIT_PROFILE -> eventsMutable.value = R.id.action_settingsFragment_to_editProfile
            SettingsButtonAction.APPEARANCE -> eventsMutable.value = R.id.action_settingsFragment_to_settingsAppearanceFragment
            SettingsButtonAction.UNITS -> eventsMutable.value = R.id.action_settingsFragment_to_settingsUnitsFragment
            else -> Unit
        }
    }

    /**
     * A switch row turned on or off. Each change is logged and sent by its task (app.settings:
     * saveEnabled for the newsletter, syncGeneralUpdates, syncLiveTracking, syncPrivacy); turning
     * the private account on only opens the pin code screen, the pin makes it private.
     */
    fun onItemChanged(item: SettingsItem, checked: Boolean) {
        val action = when (item) {
            is SwitchNotificationItem -> item.action
            is SwitchRemoteItem -> item.action
            else -> return
        }
        when (action) {
            SettingsSwitchAction.NEWSLETTER -> {
                saveEnabled(checked)
                analytics.sender.log(C1_2("settings_click_newsletter", SwitchState(checked)))
            }
            SettingsSwitchAction.GENERAL_UPDATES -> {
                analytics.sender.log(C1_2("settings_click_general_updates", SwitchState(checked)))
                syncGeneralUpdates(checked)
            }
            SettingsSwitchAction.LIVE_TRACKING_UPDATES -> {
                analytics.sender.log(C1_2("settings_click_live_tracking_updates", SwitchState(checked)))
                syncLiveTracking(checked)
            }
            SettingsSwitchAction.PRIVATE_ACCOUNT -> if (checked) {
                eventsMutable.value = R.id.action_settingsFragment_to_settingsPinCodeFragment
            } else {
                analytics.sender.log(C1_2("settings_click_private_account", SwitchState(false)))
                syncPrivacy()
            }
        }
    }

    /** Back from the notification settings the screen opened: whether they were left with OK. */
    fun onNotificationResult(result: ActivityResult) {
        notificationPermission.value = result.resultCode == Activity.RESULT_OK
    }

    /** Back from the location settings the screen opened: whether they were left with OK. */
    fun onLocationResult(result: ActivityResult) {
        locationPermission.value = result.resultCode == Activity.RESULT_OK
    }

    /** Loads the profile from the server again, dropping what the list shows. */
    fun resetSettings() {
        viewModelScope.launch {
            loading.value = true
            handleResult(profileRepository.syncProfile())
            loading.value = false
        }
    }

    /** Stores a profile the server returned; an error goes to the network error reporter. */
    suspend fun handleResult(result: Resource<*>) {
        val data = result.data
        if (data is Profile) profileRepository.saveProfile(data, false)
        result.error?.let { NetworkErrorReporter.instance.report(it) }
    }
}
