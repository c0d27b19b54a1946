package app.preferences

import android.content.SharedPreferences
import androidx.core.content.edit
import com.bumptech.glide.c_2
import nu.veldezo.event_core.data.model.ProfileRole
import nu.veldezo.event_core.data.model.UnitDistance
import nu.veldezo.event_core.data.model.UnitSpeed
import nu.veldezo.event_core.data.model.UnitTemperature
import nu.veldezo.event_core.global.Feature

/**
 * The user's stored choices, in the app's default preferences (set at start, see [c_2.c]). Lists
 * of event ids and features are kept as one ';'-joined string, e.g. ids 12 and 40 as "12;40".
 */
object AppPreferences {

    @JvmStatic
    val defaultPreferences: SharedPreferences
        get() = c_2.c

    /** The features the user switched on, stored under "enabled_features". */
    @JvmStatic
    val enabledFeatures: List<Feature>
        get() = defaultPreferences.getString("enabled_features", null).orEmpty()
            .split(';')
            .mapNotNull { name -> Feature.entries.firstOrNull { it.name == name } }

    /** The event the app opens with, or null when none is chosen. */
    @JvmStatic
    var activeEvent: Long?
        get() = defaultPreferences.getLongOrNull(KEY_ACTIVE_EVENT)
        set(value) = defaultPreferences.edit { putLongOrRemove(KEY_ACTIVE_EVENT, value) }

    /** The id of the event the app opens with (see [activeEvent]). */
    @JvmStatic
    fun selectedEventId(): Long? = activeEvent

    /** Same as [selectedEventId]. */
    @JvmStatic
    fun eventId(): Long? = selectedEventId()

    /** The events whose welcome was shown ("welcome_shown"). */
    @JvmStatic
    fun welcomeShownEventIds(): List<Long> = ids(defaultPreferences, "welcome_shown", ";")

    /** The events whose tracking intro was shown ("tracking_intro_shown"). */
    @JvmStatic
    fun introShownEventIds(): List<Long> = ids(defaultPreferences, "tracking_intro_shown", ";")

    /** Same list as [introShownEventIds]. */
    @JvmStatic
    val trackingHelpShownEvents: List<Long>
        get() = introShownEventIds()

    /** The events the user turned the past-event prompt down for ("dismissed_events"). */
    @JvmStatic
    fun dismissedEventIds(preferences: SharedPreferences): List<Long> = ids(preferences, "dismissed_events", ";")

    /** The events opened before, stored comma-joined under "opened_events". */
    @JvmStatic
    fun getOpenedEvents(preferences: SharedPreferences): List<Long> = ids(preferences, "opened_events", ",")

    /** The race last shown on the tracking map, or null. */
    @JvmStatic
    var selectedRaceId: Long?
        get() = defaultPreferences.getLongOrNull(KEY_SELECTED_RACE)
        set(value) = defaultPreferences.edit { putLongOrRemove(KEY_SELECTED_RACE, value) }

    @JvmStatic
    fun saveSelectedRace(raceId: Long) {
        selectedRaceId = raceId
    }

    /** Stores the ranking last viewed; null clears it. */
    @JvmStatic
    fun updateRankingSelection(rankingId: Long?) {
        defaultPreferences.edit { putLongOrRemove("last_viewed_ranking", rankingId) }
    }

    /** The role chosen before a profile exists ("profile_role"), or null. */
    @JvmStatic
    fun profileRole(): ProfileRole? = enumOrNull<ProfileRole>(defaultPreferences.getString("profile_role", null))

    /** Same as [profileRole]. */
    @JvmStatic
    fun role(): ProfileRole? = profileRole()

    /** The speed unit ("unit_speed"); kilometres per hour until one is chosen. */
    @JvmStatic
    fun speedUnit(): UnitSpeed =
        enumOrNull<UnitSpeed>(defaultPreferences.getString("unit_speed", null)) ?: UnitSpeed.KILOMETERS_PER_HOUR

    @JvmStatic
    fun unitSpeed(): UnitSpeed = speedUnit()

    /** The temperature unit ("unit_temperature"); Celsius until one is chosen. */
    @JvmStatic
    fun temperatureUnit(): UnitTemperature =
        enumOrNull<UnitTemperature>(defaultPreferences.getString("unit_temperature", null)) ?: UnitTemperature.CELSIUS

    @JvmStatic
    fun unitTemperature(): UnitTemperature = temperatureUnit()

    /** The distance unit ("unit_distance"); kilometres until one is chosen. */
    @JvmStatic
    fun distanceUnit(): UnitDistance =
        enumOrNull<UnitDistance>(defaultPreferences.getString("unit_distance", null)) ?: UnitDistance.KILOMETERS

    private const val KEY_ACTIVE_EVENT = "active_event"
    private const val KEY_SELECTED_RACE = "selected_race"

    private fun ids(preferences: SharedPreferences, key: String, separator: String): List<Long> =
        preferences.getString(key, null).orEmpty().split(separator).mapNotNull { it.trim().toLongOrNull() }

    private inline fun <reified E : Enum<E>> enumOrNull(name: String?): E? =
        enumValues<E>().firstOrNull { it.name == name }

    private fun SharedPreferences.getLongOrNull(key: String): Long? = if (contains(key)) getLong(key, 0L) else null

    private fun SharedPreferences.Editor.putLongOrRemove(key: String, value: Long?) {
        if (value == null) remove(key) else putLong(key, value)
    }
}
