package qr

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The profile QR sheet's state: its analytics, and when the sheet's background is ready to be
 * shown (the background is the layout's own, so it is ready as soon as the sheet is made).
 */
class ProfileQrViewModel(application: Application) : AndroidViewModel(application) {

    val analytics = RoleSelectionTracker(Analytics(FirebaseAnalytics.getInstance(application)), KIND)

    private val backgroundLoadedMutable = MutableLiveData(Unit)

    /** Set once the background can be shown. */
    val backgroundLoaded: LiveData<Unit> = backgroundLoadedMutable

    private companion object {
        /** The tracker's kind (it tells the DI's trackers apart; this one is made here, not by the DI). */
        const val KIND = 0
    }
}
