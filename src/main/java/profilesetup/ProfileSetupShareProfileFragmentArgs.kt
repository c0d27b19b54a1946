package profilesetup

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the setup's share step: whether the profile is private.
 */
data class ProfileSetupShareProfileFragmentArgs(
    val isPrivate: Boolean = false,
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putBoolean("isPrivate", isPrivate) }

    companion object {
        /**
         * Reads the arguments the destination was opened with; an absent optional one takes its
         * default.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProfileSetupShareProfileFragmentArgs {
            bundle.setClassLoader(ProfileSetupShareProfileFragmentArgs::class.java.classLoader)
            val isPrivate: Boolean = if (bundle.containsKey("isPrivate")) {
                bundle.getBoolean("isPrivate")
            } else {
                false
            }
            return ProfileSetupShareProfileFragmentArgs(isPrivate)
        }
    }
}
