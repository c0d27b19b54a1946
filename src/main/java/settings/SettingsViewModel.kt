package settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.chart.RoleSelectionTracker
import app.event.display.DeleteProfileItem
import app.event.display.DividerItem
import app.event.display.ProfileHeaderItem
import app.event.display.SettingsButtonItem
import app.event.display.SettingsItem
import app.event.display.SwitchNotificationItem
import app.event.display.SwitchRemoteItem
import app.repository.NotificationRepository
import app.repository.ProfileRepository
import app.settings.syncGeneralUpdates
import app.settings.syncLiveTracking
import data.network.NetworkErrorReporter
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.OnboardingPart
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.SettingsButtonAction
import nu.veldezo.event_core.data.model.SettingsSwitchAction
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

    /** Whether the notification and location permissions were granted when last asked. */
    val notificationPermission = MutableLiveData<Boolean>()
    val locationPermission = MutableLiveData<Boolean>()

    private val eventsMutable = MutableLiveData<Int>()
    /** The navigation action a tapped row asks for. */
    val events: LiveData<Int> = eventsMutable

    val settingsItems: LiveData<List<SettingsItem>> = profileRepository.observeProfile().map { items(it) }

    private fun items(profile: Profile?): List<SettingsItem> = buildList {
        if (profile != null) add(ProfileHeaderItem(profile.avatarUrl, profile.initials()))
        add(SettingsButtonItem(null, SettingsButtonAction.EDIT_PROFILE))
        add(SettingsButtonItem(null, SettingsButtonAction.APPEARANCE))
        add(SettingsButtonItem(null, SettingsButtonAction.UNITS))
        add(DividerItem)
        add(SwitchNotificationItem("general", profile?.eventSettings?.generalUpdates == true, SettingsSwitchAction.GENERAL_UPDATES))
        add(SwitchNotificationItem("live_tracking", profile?.eventSettings?.liveTrackingUpdatesEnabled == true, SettingsSwitchAction.LIVE_TRACKING_UPDATES))
        if (profile != null) {
            add(DividerItem)
            add(DeleteProfileItem(null, SettingsButtonAction.DELETE_PROFILE))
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

    /** A switch row with its new state. */
    fun onItemChanged(item: SettingsItem) {
        val (action, checked) = when (item) {
            is SwitchNotificationItem -> item.action to item.checked
            is SwitchRemoteItem -> item.action to item.checked
            else -> return
        }
        when (action) {
            SettingsSwitchAction.GENERAL_UPDATES -> syncGeneralUpdates(checked)
            SettingsSwitchAction.LIVE_TRACKING_UPDATES -> syncLiveTracking(checked)
            SettingsSwitchAction.NEWSLETTER -> viewModelScope.launch {
                loading.value = true
                handleResult(profileRepository.updateNewsletter(checked))
                loading.value = false
            }
            SettingsSwitchAction.PRIVATE_ACCOUNT -> viewModelScope.launch {
                loading.value = true
                handleResult(profileRepository.postSettings(mapOf("is_private" to checked)))
                loading.value = false
            }
        }
    }

    fun onNotificationResult(granted: Boolean) {
        notificationPermission.value = granted
    }

    fun onLocationResult(granted: Boolean) {
        locationPermission.value = granted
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
