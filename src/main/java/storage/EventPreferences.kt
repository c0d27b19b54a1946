package storage

import android.content.SharedPreferences
import com.squareup.moshi.Moshi
import nu.veldezo.event_core.data.model.AppAppearance

/**
 * The "event" preferences, with the Moshi that reads what is stored there as JSON; both are set
 * once at start (EventApplication).
 */
object EventPreferences {
    @JvmStatic
    lateinit var preferences: SharedPreferences

    @JvmStatic
    lateinit var moshi: Moshi

    /** The look the user chose ("appearance"); light until one is chosen. */
    @JvmStatic
    fun appearance(): AppAppearance {
        val name = preferences.getString("appearance", null)
        return AppAppearance.entries.firstOrNull { it.name == name } ?: AppAppearance.LIGHT
    }
}
