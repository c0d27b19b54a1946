/*
 * Supplies lazily created values for the route map fragment, with the constructor index choosing
 * what invoke builds. Indices 0, 1 and 3 build context-bound holders and managers; the other
 * indices run side effects and return Unit.
 */
package app.route.listeners

import app.dialog.GpsTrackingServiceHolder
import app.tracking.MapStyleHolder
import app.tracking.RaceTickerManager
import app.util.common.AppUtils
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import nu.veldezo.event_core.feature.route.RouteMapFragment

class RouteMapFactory(private val fragment: RouteMapFragment, private val i: Int) :
    Function0<Any> {
    override fun invoke(): Any {
        return when (i) {
            0 -> {
                MapStyleHolder(fragment.requireContext())
            }

            1 -> {
                GpsTrackingServiceHolder(fragment.requireContext())
            }

            2 -> {
                // With no race loaded nothing is fitted, and Unit is still returned.
                fragment.viewModel.race.value?.let {
                    fragment.fitBoundsToRoute(it.path)
                }
                Unit
            }

            3 -> {
                RaceTickerManager(fragment.requireContext())
            }

            else -> {
                // The timestamp is the start of today in the device's default zone, formatted so
                // the time part reads 00:00:00.000 followed by a literal Z.
                com.bumptech.glide.d_2.q(
                    fragment.trackingSession,
                    TimestampDirections(
                        AppUtils.formatDateTimeWithPattern(
                            format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            date = ZonedDateTime.now().truncatedTo(ChronoUnit.DAYS)
                        )
                    )
                )
                Unit
            }
        }
    }
}
