/*
 * Launch entry point that keeps the system splash screen drawn and at once passes its launching
 * intent, with its extras and data URI, to MainActivity before finishing itself.
 */
package nu.veldezo.event_core.feature.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import dagger.hilt.android.AndroidEntryPoint
import nu.veldezo.event_core.feature.main.MainActivity

/**
 * Splash screen for the app
 */
@SuppressLint("CustomSplashScreen")
@AndroidEntryPoint
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splashscreen library needs installSplashScreen before super.onCreate so that it can
        // swap the theme in time.
        val splashScreen = installSplashScreen()

        // The condition always returns true, so the splash stays up until this activity goes away.
        splashScreen.setKeepOnScreenCondition { true }

        super.onCreate(savedInstanceState)

        // Forward the launch intent, including its deep link, to the main activity
        val launchIntent = intent
        startActivity(
            Intent(this, MainActivity::class.java).apply {
                // If MainActivity is already in the task, CLEAR_TOP removes the activities above
                // it instead of stacking a second copy.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtras(launchIntent)
                // This carries the launch URI, which is null when the app was started without one.
                putExtra("extra_deep_link", launchIntent.data)
            },
        )
        // Finishing here keeps the splash out of the back stack, so Back from MainActivity does
        // not return to it.
        finish()
    }
}
