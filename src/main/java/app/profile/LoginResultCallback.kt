/*
 * Handles results from activities started by the profile fragment, with variant choosing the rule.
 * Both variants act only when resultCode is -1 and an "extra_email" string comes back, which is
 * passed to d_2.q as an EmailDirection with the fragment's navController. The non-zero variant
 * also covers a missing email by asking the view model to refresh the profile.
 */
package app.profile

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import callbacks.FragmentCallback
import directions.EmailDirection
import nu.veldezo.event_core.feature.profile.ProfileFragment

class LoginResultCallback(val fragment: ProfileFragment, val variant: Int) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (this.variant) {
            0 -> {
                // Any other result code, or a null intent, ends this variant without any action.
                if (result.resultCode == -1) {
                    val data = result.data
                    if (data != null) {
                        val email = data.getStringExtra("extra_email")
                        if (email != null) {
                            com.bumptech.glide.d_2.q(fragment.navController, EmailDirection(email))
                        }
                    }
                }
            }
            else -> {
                if (result.resultCode == -1) {
                    val data = result.data
                    // The safe call folds a null intent and a missing extra into the same null
                    // case.
                    val email = data?.getStringExtra("extra_email")
                    if (email != null) {
                        com.bumptech.glide.d_2.q(fragment.navController, EmailDirection(email))
                    } else {
                        // With no email, refreshProfile is called with true and a FragmentCallback
                        // built from 13 and the fragment.
                        fragment.viewModel.refreshProfile(true, FragmentCallback(13, fragment))
                    }
                }
            }
        }
    }
}
