/*
 * Handles LiveData emissions in four ways chosen by kind. Kinds 0 and 1 draw a non-null Race's
 * participants onto the stored GoogleMap for the replay or full-screen replay fragment, then
 * attach that map to the view model's map state. Kind 2 and every other kind forward the value
 * once to a consumer or observer and then unregister themselves. The map parameter holds the
 * GoogleMap for kinds 0 and 1 and the observed LiveData for the others.
 */
package app.chart

import androidx.lifecycle.Observer
import app.dialog.ParticipantShareLoader
import androidx.core.util.Consumer as EditProfileConsumer
import nu.veldezo.event_core.util.Logger
import com.google.android.gms.maps.GoogleMap
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.feature.plus.compare.replay.RaceReplayFragment
import nu.veldezo.event_core.feature.plus.compare.replay.fullscreen.RaceReplayFullScreenFragment

class RaceObserver(val kind: Int, val fragment: Any, val map: Any) :
    Observer<Any?> {

    override fun onChanged(p0: Any?) {
        when (kind){
            0 -> {
                fragment as RaceReplayFragment
                // A null value is ignored, so the map keeps whatever was drawn before.
                if (p0 != null)
                {
                    p0 as Race
                    Logger.instance.log("REPLAY || Race observer called")
                    ParticipantShareLoader.render(
                        context = fragment.requireContext(),
                        map = map as GoogleMap,
                        participants = p0.participants,
                        raceIsStatic = p0.isStatic(),
                        replayFeature = fragment.compareViewModel.replayFeature
                    )
                    // The map is attached only after rendering, and the map state's items are
                    // reset to an empty list each time a race arrives.
                    fragment.viewModel.mapState.map = map
                    fragment.viewModel.mapState.setItems(emptyList())
                }
                return
            }

            1 -> {
                fragment as RaceReplayFullScreenFragment
                if (p0 != null)
                {
                    p0 as Race
                    // Unlike kind 0, this path passes no replay feature and logs nothing.
                    ParticipantShareLoader.render(
                        context = fragment.requireContext(),
                        map = map as GoogleMap,
                        participants = p0.participants,
                        raceIsStatic = p0.isStatic()
                    )
                    fragment.viewModel.mapState.map = map
                    fragment.viewModel.mapState.setItems(emptyList())
                }
                return
            }

            2 -> {
                (fragment as EditProfileConsumer<Any?>).accept(p0)
                (map as androidx.lifecycle.MediatorLiveData<*>).removeObserver(this)
            }

            else -> {
                // Forwards a single value and then stops observing
                (fragment as Observer<Any?>).onChanged(p0)
                (map as androidx.lifecycle.LiveData<*>).removeObserver(this)
            }
        }
    }
}
