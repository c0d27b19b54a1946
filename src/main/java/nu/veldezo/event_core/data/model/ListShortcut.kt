package nu.veldezo.event_core.data.model

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.squareup.moshi.JsonClass
import events.tracx.jungfraumarathon.R

/**
 * A shortcut of an event's timeline. URL types ("direct_url", "personal_url") open link; other
 * types navigate within the app.
 */
@JsonClass(generateAdapter = false)
data class ListShortcut(
    val id: Long,
    val type: String,
    val title: String? = null,
    val subtitle: String? = null,
    val icon: Icon? = null,
    val link: String? = null,
) {

    /**
     * Where the shortcut navigates, or null when the app has no screen for its type.
     */
    fun directions(): NavDirections? = when (type) {
        "selfie" -> ActionOnlyNavDirections(R.id.action_global_selfie)
        "program" -> ActionOnlyNavDirections(R.id.programBottomSheetFragment)
        else -> null
    }

    /**
     * Where a tap in the shortcut list leads: this shortcut's detail sheet (its "shortcut_id").
     */
    val deepLink: NavDirections
        get() = object : NavDirections {
            override val actionId: Int = R.id.shortcutDetailBottomSheetFragment
            override val arguments: Bundle = bundleOf("shortcut_id" to id)
        }
}
