/*
 * Opens the profile setup's SharedPreferences once, from the application context Hilt injects.
 */
package setup

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** The profile setup's own preferences file. */
class ProfileSetupPreferences @Inject constructor(@ApplicationContext context: Context) {
    /**
     * MODE_PRIVATE keeps the file to this app.
     */
    val preferences: SharedPreferences = context.getSharedPreferences("profile_setup", Context.MODE_PRIVATE)
}
