/*
 * Runs collectLivePassing while the view lifecycle is at least STARTED; collection is cancelled
 * when it drops below STARTED and restarts when it returns.
 */
package app.participant

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import nu.veldezo.event_core.feature.participant_detail.ParticipantDetailBottomSheetFragment

internal suspend fun ParticipantDetailBottomSheetFragment.`startLivePassingCollection`() {
  val lifecycle = viewLifecycleOwner.lifecycle
  val state = Lifecycle.State.STARTED
  lifecycle.repeatOnLifecycle(state) {
    collectLivePassing()
  }
}
