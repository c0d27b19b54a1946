package nu.veldezo.event_core.data.model

import androidx.annotation.StringRes
import events.tracx.jungfraumarathon.R

/**
 * The role a profile takes part in an event with; getNameRes is its label.
 */
enum class ProfileRole(@StringRes private val nameRes: Int) {
    PARTICIPANT(R.string.profile_role_participant),
    SUPPORTER(R.string.profile_role_supporter),
    VOLUNTEER(R.string.profile_role_volunteer);

    @StringRes
    fun getNameRes(): Int = nameRes
}
