package nu.veldezo.shared.data.model

import androidx.annotation.StringRes
import com.squareup.moshi.Json
import events.tracx.jungfraumarathon.R

/**
 * Gender of a user or participant; translatedName is the label shown for it. Pickers list the
 * constants by position, and the last one (UNKNOWN) is what "not given" maps to.
 */
enum class Gender(@StringRes val translatedName: Int) {
    @Json(name = "male")
    MALE(R.string.gender_male),

    @Json(name = "female")
    FEMALE(R.string.gender_female),

    @Json(name = "other")
    OTHER(R.string.gender_other),

    @Json(name = "unknown")
    UNKNOWN(R.string.gender_unknown);

    companion object {
        /**
         * The constant at the position a picker reported, or null for no position or one outside
         * the constants.
         */
        fun fromPositionOrNull(position: Int?): Gender? = position?.let { entries.getOrNull(it) }
    }
}
