package profilesetup

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the share-profile step: whether the profile was made private.
 */
data class ProfileSetupShareProfileFragmentArgs(
    val isPrivate: Boolean = false,
) : NavArgs {

    companion object {
        /**
         * Reads the arguments the destination was opened with. A required argument that is absent
         * throws IllegalArgumentException; an absent optional one takes its default.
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
