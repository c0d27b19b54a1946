/*
 * Handles each value a flow emits for one screen, picking the branch by the kind fixed at
 * construction and casting target and value to the types that branch expects. Kinds 0 to 9 have
 * their own branches, and any other kind falls to the timeline newsletter branch. The two suspend
 * helpers serve kinds 7 and 9 and cast target the same way. A handler built with a kind that does
 * not match its target's type throws at the target cast on its first emission.
 */
package app.compare

import androidx.lifecycle.W_2
import onboarding.ProfileSetupRouter
import com.thecloseapp.close.channel.sdk.CloseChannelController
import eventlist.EventListViewModel
import events.tracx.jungfraumarathon.R
import app.event.display.EventOverviewItems as OverviewItem
import items.PromptItem
import java.time.ZonedDateTime
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import location.LocationSettings
import nu.veldezo.event_core.data.model.DefaultEventsFilter
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.EventsOverview
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.feature.explore.ExploreFragment
import nu.veldezo.event_core.feature.route.RouteMapFragment
import nu.veldezo.event_core.feature.timeline.TimelineFragment
import nu.veldezo.event_core.feature.tracking.MapViewMode
import eventoverview.EventOverviewViewModel as OverviewViewModel
import app.preferences.AppPreferences as Preferences
import routemap.RouteModeCallback

class EventActionHandler(kind: Int, target: Any) : FlowCollector<Any?> {

    val kind = kind
    val target = target
    /**
     * Stores the profile id and role as Close channel properties when the current event has a Close channel.
     */
    suspend fun registerChannelProperties(profile: Profile?) {
        // With no stored event id, the repository is asked for id -1.
        val router = target as ProfileSetupRouter
        val currentEvent =
            router.eventRepository.getEventById(Preferences.eventId() ?: -1L)
        // Nothing is stored when the event is not found or has no channel id.
        if (currentEvent?.closeChannelId == null)
            return

        val controller = CloseChannelController.getInstance(router.context)

        var uuid = ""
        var role = ""

        // A missing profile or profile id gives an empty profile_id property.
        uuid = profile?.id?.toString() ?: ""

        // The role comes from the profile's event settings, then the stored preference, then
        // PARTICIPANT; with no profile and no stored role the stored value becomes participant.
        role = profile?.eventSettings?.role?.name ?: Preferences.role()?.name ?: "PARTICIPANT"
        dk.a_2.a.c("Close Channel SDK register properties: Role -> $role && Profile -> $uuid")
        // Locale.ROOT keeps the lowercasing independent of the device language, so PARTICIPANT
        // always becomes participant.
        role = role.lowercase(Locale.ROOT)

        val propertyMap = mapOf(
            "profile_id" to uuid,
            "role" to role,
        )

        // Both callbacks are empty, so the outcome of storing is not observed here.
        controller.storeChannelProperties(
            additionalFields = propertyMap,

            onSuccess = {},
            onError = {},
        )
    }

    /**
     * Completes the request's result with the value read from the source, or with the failure.
     */
    suspend fun completeRequest(request: ub.a_2) {
        val response = request.a
        // Any throwable from the casts or from reading the source is passed to m0 instead of
        // leaving emit.
        try {
            val source = ((target as tb.c_2).o.value as ub.b_2).a
            response.V(source.h())
        } catch (e: Throwable) {
            response.m0(e)
        }
    }

    override suspend fun emit(value: Any?) {
        when(kind) {
            0 -> {
                // The list contents are not used; each emission only resets the selection to null.
                value as List<*>
                (target as CompareViewModel).selection.update { null }
            }
            1 -> {
                val it = value as List<Event>

                val fm = target as EventListViewModel
                // Once a scroll has been made, every later emission returns here.
                if (fm.hasScrolled)
                    return

                // Only look for a scroll position while a next page exists and the default filter is shown
                if (fm.pagination?.links?.next == null || fm.filter.d() != DefaultEventsFilter)
                    return

                // Now is read once, so all the date searches below compare against the same
                // moment.
                val today = ZonedDateTime.now()

                // Scroll to the event on the current date if it exists
                val currentDatePosition = it.indexOfFirst { it.date?.toLocalDate() == today.toLocalDate() }
                // indexOfFirst gives -1 when nothing matches; dates [yesterday, today] give
                // position 1.
                if (currentDatePosition != -1) {
                    dk.a_2.a.c("Found the event on the current date")

                    fm.hasScrolled = true
                    fm.scrollPosition.k(currentDatePosition)
                    return
                }

                // Otherwise, scroll to the first event before the current date when events lie on both sides of it
                val eventBeforeCurrentDate =
                    it.indexOfFirst { it.date?.let { date -> date < today } == true }
                val eventAfterCurrentDate =
                    it.indexOfFirst { it.date?.let { date -> date > today } == true }

                if (eventBeforeCurrentDate != -1 && eventAfterCurrentDate != -1) {
                    dk.a_2.a.c("Found events before and after current date")

                    fm.hasScrolled = true
                    fm.scrollPosition.k(eventBeforeCurrentDate)
                    return
                }
                // When neither case applies, the next page is loaded instead of scrolling.
                fm.loadNextPage()
                return
            }
            2 -> {
                val (eventsOverview, profile) = value as Pair<EventsOverview?, Profile?>

                // The prompt is added only when both flags are false; a null profile or null event
                // settings makes the check fail, so no prompt is shown.
                val menuItems = if (profile?.isPrivate == false && profile.eventSettings?.isHidden == false) {
                    listOf(PromptItem)
                } else {
                    emptyList()
                }

                // The overview item always comes first, so an overview with a public, visible
                // profile gives [overview, prompt].
                val it = if (eventsOverview != null) {
                    listOf(OverviewItem(eventsOverview)) + menuItems
                } else {
                    menuItems
                }

                (target as OverviewViewModel).listItems.value = it
            }
            3 -> {
                val it = value as Boolean
                val bf = target as ExploreFragment
                // true shows the subscription message and false hides it.
                when (it) {
                    true -> {
                        bf.newsletterMessage.setMessage(R.string.you_are_now_subscribed_to_the_newsletter)
                        bf.newsletterMessage.show()
                    }
                    else -> {
                        bf.newsletterMessage.hide()
                    }
                }
            }
            4 -> {
                val it = value as MapViewMode
                val fm = target as RouteMapFragment
                when (it) {
                    // The route is drawn only when the race value is a non-null Race.
                    MapViewMode.TOP_DOWN -> (fm.viewModel.race.d() as Race?)?.let { fm.showRoute(it.routeCoordinates()) }
                    MapViewMode.CHASE -> fm.startChaseMode()
                    // Without location permission, this branch only requests it and does not
                    // enable location or check settings.
                    MapViewMode.LEAD -> {
                        if (!fm.checkLocationPermission(false))
                            fm.requestLocationPermission()
                        else {
                            fm.enableLocation()
                            val context = fm.requireContext()
                            LocationSettings.check(context, RouteModeCallback(fm, 5))
                        }
                    }
                    // Same steps as LEAD, except 3 is passed to RouteModeCallback instead of 5.
                    MapViewMode.HELICOPTER -> {
                        if (!fm.checkLocationPermission(false))
                            fm.requestLocationPermission()
                        else {
                            fm.enableLocation()
                            val context = fm.requireContext()
                            LocationSettings.check(context, RouteModeCallback(fm, 3))
                        }
                    }
                }
            }
            5 -> {
                val it = value as t0.h_2
                val fm = target as V0.t_2<t0.h_2>
                // Subtypes carrying a field a are removed by that field, the others are added as
                // themselves, and any other subtype matches no branch and is ignored.
                when (it) {
                    is t0.f_2 -> fm.add(it)
                    is t0.g_2 -> fm.remove(it.a)
                    is t0.d_2 -> fm.add(it)
                    is t0.e_2 -> fm.remove(it.a)
                    is t0.k_2 -> fm.add(it)
                    is t0.l_2 -> fm.remove(it.a)
                    is t0.j_2 -> fm.remove(it.a)
                }
            }
            6 -> {
                (target as W_2).a(value)
            }
            7 -> {
                // A null value is passed on as a missing profile.
                registerChannelProperties(value as Profile?)
            }
            8 -> {
                val it = value as Float
                (target as t1.o0_2).a.k(it)
            }
            9 -> {
                completeRequest(value as ub.a_2)
            }
            else -> {
                val it = value as Boolean
                val bf = target as TimelineFragment
                when (it) {
                    true -> {
                        bf.newsletterMessage.setMessage(R.string.you_are_now_subscribed_to_the_newsletter)
                        bf.newsletterMessage.show()
                    }
                    else -> {
                        bf.newsletterMessage.hide()
                    }
                }
            }
        }
    }
}
