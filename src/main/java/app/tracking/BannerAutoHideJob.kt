package app.tracking

import androidx.compose.runtime.MutableState
import app.event.display.StatusAlert
import kotlinx.coroutines.delay
import nu.veldezo.event_core.data.model.Participant

suspend fun BannerAutoHideJob(
    target: Participant,
    showBanner: MutableState<Boolean>
) {
    val effectiveState = target.trackingStatus()
    // An alert forces the banner on at once. Any other status hides it after 5 seconds.
    if (effectiveState is StatusAlert) {
        if (!showBanner.value) {
            showBanner.value = true
        }
    } else {
        delay(5000L)
        showBanner.value = false
    }
}
