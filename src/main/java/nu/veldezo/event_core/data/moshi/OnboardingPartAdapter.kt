package nu.veldezo.event_core.data.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import nu.veldezo.event_core.data.model.OnboardingPart

/**
 * Reads and writes an OnboardingPart as the number of the step: 0 for None, 1 for First, 2 for
 * Second. A number past the last known step means every known step is done and reads as the last
 * one; a negative number reads as None. Moshi reads a JSON null as null without calling this
 * adapter.
 */
class OnboardingPartAdapter {
    @FromJson
    fun fromJson(value: Int): OnboardingPart {
        val parts = OnboardingPart.entries
        return parts[value.coerceIn(0, parts.lastIndex)]
    }

    @ToJson
    fun toJson(value: OnboardingPart): Int = value.ordinal
}
