package directions

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Opens the email validation screen for the address the validation mail went to.
 */
data class EmailDirection(
    val email: String,
) : NavDirections {

    override val actionId: Int
        get() = R.id.action_profile_to_emailValidationFragment

    /**
     * A new Bundle on every read.
     */
    override val arguments: Bundle
        get() = Bundle().apply {
            putString("email", email)
        }
}
