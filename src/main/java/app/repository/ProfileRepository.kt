/*
 * Keeps the user's profile in step between the profile API and the local profile store. Reads come
 * from the store, while syncProfile, getProfile and updateProfile go to the API. getProfile and
 * updateProfile hand off to ProfileLoader and ProfileFetch, which receive this repository.
 * Settings changes are sent as nested event_settings maps through postSettings.
 */
package app.repository

import androidx.camera.core.impl.utils.executor.g_2
import app.analytics.Analytics
import app.analytics.AnalyticsParams
import app.api.ProfileApi
import app.dao.EventRepository
import app.dao.ParticipantDao
import app.dao.ProfileDao
import app.settings.SettingsStore
import com.bumptech.glide.c_2
import com.google.android.gms.measurement.internal.C1_2
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.shared.data.network.Resource

class ProfileRepository(
    val profileApi: ProfileApi,
    val profileDao: ProfileDao,
    private val participantDao: ParticipantDao,
    private val settingsDao: EventRepository,
    private val analytics: Analytics,
) {
    fun observeProfile() = profileDao.observeProfile()
    suspend fun loadProfile() = profileDao.loadProfile()

    suspend fun syncProfile() = g_2.i {
        profileApi.getProfile()
    }.let { result ->
        // On 403 the stored profile is cleared and the unique identifier is sent again
        if (result.error?.code != 403) return@let result
        clearProfile()
        val prefs = c_2.shouldBackupPreferences
        val profile = mutableMapOf(
            "unique_identifier" to prefs.getString("unique_identifier", null),
        )
        g_2.i { profileApi.createProfile(profile) }
    }

    suspend fun saveProfile(profile: Profile, updateBib: Boolean) {
        if (profile.eventSettings?.newsletter != null) {
            SettingsStore.update(null)
        }

        profileDao.saveProfile(profile)

        // The participant is stored only when updateBib is set and the profile carries one;
        // otherwise only the profile is saved.
        if (updateBib) {
            profile.participant?.let { participantDao.insertParticipant(it) }
        }
    }

    suspend fun clearProfile() {
        profileDao.clearAll()
    }

    suspend fun updateNewsletter(newsletter: Boolean) = run {
        val params = mutableMapOf("event_settings" to mapOf("newsletter" to newsletter))
        // Opting in sends a separate top-level newsletter update and logs an analytics event
        // before the settings post. Opting out only posts the settings, and either way the method
        // returns postSettings' result.
        if (newsletter) {
            profileApi.updateProfile(mapOf("newsletter" to true))
            analytics.logEvent(C1_2("event_newsletter", AnalyticsParams()))
        }
        postSettings(params)
    }

    suspend fun updateEventSettings(generalUpdates: Boolean, liveTrackingUpdates: Boolean) = run {
        val profile = mutableMapOf(
            "event_settings" to mapOf(
                "general_updates" to generalUpdates,
                "live_tracking_updates" to liveTrackingUpdates,
            ),
        )
        postSettings(profile)
    }

    suspend fun postSettings(body: Map<String, Any?>) = g_2.i {
        profileApi.updateProfile(body)
    }

    /**
     * Fetches the profile (through [ProfileLoader]: a signed-in user's for the event, else the
     * device's) and stores it in place of the stored one.
     */
    suspend fun getProfile(): Resource<Profile> {
        val result = g_2.i { ProfileLoader(this, LinkedHashMap())() }
        // If the result carries neither data nor error, checkNotNull throws IllegalStateException.
        return result.data ?: Resource.error(checkNotNull(result.error))
    }

    /** Sends the changed fields of the profile (through [ProfileFetch]); the answered profile is stored. */
    suspend fun updateProfile(params: Map<String, Any?>) = g_2.i { ProfileFetch(this, params)() }
}
