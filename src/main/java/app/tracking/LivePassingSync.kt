/*
 * Syncs the map's live-passing markers with the latest TrackingData through the tracking
 * repository. With no live passings, all markers are cleared. Otherwise, markers are set up, and
 * each participant whose passing differs from the one stored in loopsByParticipant gets its old
 * marker job cancelled and a new MarkerUpdater launched in viewModelScope. The stored map is then
 * rebuilt from the new passings.
 */
package app.tracking

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.chart.ImageDispatcher
import nu.veldezo.event_core.util.Logger
import app.map.GoogleMapInstance
import kotlinx.coroutines.launch

internal class LivePassingSync(
  private val passings: TrackingData,
  private val viewModel2: TrackingViewModel,
  private val dataSource: GoogleMapInstance,
  private val appContext: Context
) {
  suspend fun sync() {
    viewModel2.trackingRepository.run {
      if (passings.livePassings.isEmpty()) {
        clearMarkers()
        return
      }
      val ids = passings.ids
      val loops = passings.loops
      // Empty ids or loops leave the run block early, so loopsByParticipant keeps its previous
      // entries.
      if (ids.isEmpty() || loops.isEmpty()) return@run
      // setup loop markers
      setUpMarkers(dataSource, ids, loops)
      this@run.markerDispatcher = ImageDispatcher(3, viewModel2)
      // compare old/new data and remove loop markers if needed
      for (i in passings.livePassings) {
        val oldLoop = viewModel2.loopsByParticipant[i.participant.id]
        // Unchanged passings keep their running job; a participant with no stored entry always
        // counts as changed.
        if (oldLoop != i) {
          viewModel2.pendingRace?.let {
            it.cancel()
            viewModel2.pendingRace = null
            Logger.instance.debug("POLLING: CANCELLED")
          }
          val participantId = i.participant.id
          val oldJob = markerJobs[participantId]
          if (oldJob != null) {
            oldJob.cancel()
            markerJobs.remove(participantId)
          }
          val loop = createMarker(appContext, i) ?: continue
          val job = viewModel2.viewModelScope.launch { MarkerUpdater(viewModel2, loop).run() }
          viewModel2.trackingRepository.markerJobs[loop.passing.participant.id] = job
        }
      }
      // update passings by participant
      with(viewModel2.loopsByParticipant) {
        clear()
        for (i in passings.livePassings) put(i.participant.id, i)
      }
    }
  }
}
