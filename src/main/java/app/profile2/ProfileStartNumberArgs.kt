/*
 * Reads the optional startNumber navigation argument from a Bundle, giving null when the key is
 * absent; toString reports the fragment's args class name.
 */
package app.profile2

import android.os.Bundle
import androidx.navigation.NavArgs

data class ProfileStartNumberArgs(val startNumber: String?) : NavArgs {
    override fun toString(): String = "ProfileStartNumberBottomSheetFragmentArgs(startNumber=$startNumber)"

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProfileStartNumberArgs {
            bundle.setClassLoader(ProfileStartNumberArgs::class.java.classLoader)
            // getString also yields null when the key holds null.
            return if (bundle.containsKey("startNumber")) {
                ProfileStartNumberArgs(bundle.getString("startNumber"))
            } else {
                ProfileStartNumberArgs(null)
            }
        }
    }
}
