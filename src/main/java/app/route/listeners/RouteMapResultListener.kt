/*
 * Handles fragment results by index: a selected race id, a selected POI, or a reset of the bottom
 * navigation selection. The request key must be a String and the second argument a Bundle, or the
 * casts fail.
 */
package app.route.listeners

import android.os.Bundle
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.Poi
import nu.veldezo.event_core.feature.route.RouteMapFragment

class RouteMapResultListener(private val fragment: RouteMapFragment, private val index: Int) :
    Function2<Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val requestKey = p1 as String
        val bundle = p2 as Bundle

        when (index) {
            0 -> {
                // A missing key yields -1, which is passed to selectRace as is.
                fragment.viewModel.selectRace(bundle.getLong("key_selected_race", -1))
            }
            1 -> {
                // A missing POI entry sets the selection to null.
                fragment.viewModel.selectedPoi.value =
                    bundle.getParcelable<Poi>("key_selected_poi")
            }
            else -> {
                fragment.binding.bottomNav.selectedItemId = R.id.unchecked_default
            }
        }
        return Unit
    }

}
