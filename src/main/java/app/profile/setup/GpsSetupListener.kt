/*
 * Serves the GPS setup fragment as both its permission request callback and its window insets
 * listener. The permission callback ignores the returned map and rechecks fine location permission
 * itself, syncing the view model's locationPermission. The insets callback turns the insets into
 * margins on the content view.
 */
package app.profile.setup

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.activity.result.ActivityResultCallback
import android.view.ViewGroup
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupGpsFragment

internal class GpsSetupListener(
    private val fragment: ProfileSetupGpsFragment,
) : ActivityResultCallback<Map<String, Boolean>>, OnApplyWindowInsetsListener {
    override fun onActivityResult(permissions: Map<String, Boolean>) {
        val viewModel = fragment.gpsViewModel
        val context: Context = fragment.requireContext()
        val granted = ContextCompat.checkSelfPermission(
            context,
            "android.permission.ACCESS_FINE_LOCATION"
        ) == PackageManager.PERMISSION_GRANTED
        val locationPermission = viewModel.locationPermission
        // Writing only on change keeps observers of locationPermission, and canContinue derived
        // from it, from being notified again with an equal value.
        if (granted != locationPermission.value) {
            locationPermission.value = granted
        }
    }

    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Bit mask of WindowInsetsCompat.Type values
        val systemBars = insets.getInsets(519)

        // Each margin is assigned, not added to, so repeated inset passes do not pile up; the
        // insets are returned unconsumed for further dispatch.
        fragment.binding.content.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            leftMargin = systemBars.left
            rightMargin = systemBars.right
            topMargin = systemBars.top
            bottomMargin = systemBars.bottom
        }

        return insets
    }
}
