/*
 * Turns a single-argument call into one of many actions, chosen by switchId, so the object can be
 * passed anywhere an (Any?) -> Any? is expected. The receiver given to the FunctionReference
 * constructor is the object each branch casts and calls into. switchId and receiver must therefore
 * match, or the cast throws ClassCastException. Branches fall into a few groups: coroutine
 * launches in viewModelScope, compare-and-set loops on a mutable state holder, lookups and mappers
 * that return a value, and factories that build profile-setup fragments.
 */
package app.compare

import app.chart.ReplayViewModel
import app.race.detail.RaceViewModel
import race.loadRaceDetail
import tracking.TrackingViewModel
import tracking.loadRaceSummary
import forecast.WeatherForecastState
import forecast.WeatherForecastViewModel
import forecast.loadForecast
import app.weather2.WeatherViewModel
import weather.loadWeatherSport
import profile.ProfileSetupCollectorHost
import profile.ProfileSetupState
import app.event.display.TracxPlusPurchaseOption
import strings.StringSource
import resolve.NameResolver
import format.EnumMapper
import format.FieldPredicate
import format.ValueMapper
import navigation.EventSelected
import app.util.common.AppUtils
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.feature.events_filter_map.EventsFilterMapFragment
import nu.veldezo.event_core.feature.events_overview.EventsOverviewFragment
import nu.veldezo.event_core.feature.plus.compare.replay.RaceReplayLineGraphOptions
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupGpsFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupImageFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupLiveTrackingFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupNotificationsFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupPrivacyFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupRoleFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupStartNumberFragment
import nu.veldezo.event_core.feature.weather.WeatherForecastOption
import nu.veldezo.event_core.feature.weather.WeatherForecastSport
import android.content.Context
import java.time.ZonedDateTime
import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.jvm.internal.impl.name.Name

// Bound one-argument function reference; switchId selects which referenced function is invoked.
class MethodReferenceAdapter(arity: Int, receiver: Any?, owner: Class<*>?, name: String, signature: String, flags: Int, val switchId: Int) : FunctionReference(arity, receiver, owner, name, signature, flags), (Any?) -> Any? {
    
    /**
     * Each branch first casts p1 to the type it needs, so a wrong argument type throws
     * ClassCastException before any side effect happens. Branches that only act return Unit, while
     * lookup and factory branches return their result as Any?.
     */
    override fun invoke(p1: Any?): Any? {
        when (switchId) {
            0 -> {
                return Unit
            }
            1 -> {
                // The number is a position in RaceReplayLineGraphOptions.entries: 0 selects the
                // first declared option, and an index equal to or past the entry count throws
                // IndexOutOfBoundsException.
                val index = (p1 as Number).toInt()
                val viewModel = this.receiver as ReplayViewModel
                viewModel.colorModeFlow.setValue(RaceReplayLineGraphOptions.entries.get(index))
                return Unit
            }
            2 -> {
                val id = (p1 as Number).toLong()
                val viewModel = this.receiver as RaceViewModel
                // The load needs the race that is currently shown, so while raceDetails holds null
                // the id is dropped and nothing is launched.
                val race: Race? = viewModel.raceDetails.value
                if (race != null) {
                    // Launching in viewModelScope returns at once and ties the load to the view
                    // model, so the work is cancelled when the view model is cleared.
                    viewModel.viewModelScope.launch { loadRaceDetail(viewModel, race, id) }
                }
                return Unit
            }
            3 -> {
                val id = (p1 as Number).toLong()
                val viewModel = this.receiver as TrackingViewModel
                // Same guard as branch 2, but it reads raceLoop: with no race loaded, the summary
                // request for this id is ignored.
                val race: Race? = viewModel.raceLoop.value
                if (race != null) {
                    viewModel.viewModelScope.launch { loadRaceSummary(viewModel, race, id) }
                }
                return Unit
            }
            4 -> {
                val sport = p1 as WeatherForecastSport
                val viewModel = this.receiver as WeatherForecastViewModel
                // Unlike branches 2 and 3, nothing is checked first, so every call starts a new
                // forecast load.
                viewModel.viewModelScope.launch { loadForecast(viewModel, sport) }
                return Unit
            }
            5 -> {
                val option = p1 as WeatherForecastOption
                val viewModel = this.receiver as WeatherForecastViewModel
                // The filtered list is computed once from a snapshot taken before the retry loop,
                // and each retry reuses it. When options is null, an empty list is used.
                val state: WeatherForecastState = viewModel.state.value
                val filtered: List<WeatherForecastOption> = viewModel.filterOptions(state.options ?: emptyList(), option)
                var expected: WeatherForecastState; var updated: WeatherForecastState
                // The loop reads the latest state and copies it with only filteredOptions and
                // selectedOption replaced. compareAndSet succeeds only if no other writer changed
                // the value in between; otherwise the loop re-reads, so concurrent changes to
                // other fields are kept.
                do {
                    expected = viewModel.mutableState.value
                    updated = expected.copy(filteredOptions = filtered, selectedOption = option)
                } while (!viewModel.mutableState.compareAndSet(expected, updated))
                return Unit
            }
            6 -> {
                val time = p1 as ZonedDateTime
                val viewModel = this.receiver as WeatherForecastViewModel
                // The date is stored in the state as a string in this pattern, with a literal T
                // and Z, not as a ZonedDateTime.
                val newDate: String = AppUtils.formatUtcPattern("yyyy-MM-dd'T'HH:mm:ss'Z'", time)
                var expected: WeatherForecastState; var updated: WeatherForecastState
                do {
                    // Same retry pattern as branch 5; only the date field is replaced, and every
                    // other field comes from the freshest value.
                    expected = viewModel.mutableState.value
                    updated = expected.copy(date = newDate)
                } while (!viewModel.mutableState.compareAndSet(expected, updated))
                return Unit
            }
            7 -> {
                val key = p1 as String
                val source = this.receiver as StringSource
                // The key is passed straight to the StringSource, and its result is returned
                // unchanged.
                return source.get(key)
            }
            8 -> {
                val option = p1 as TracxPlusPurchaseOption
                val host = this.receiver as ProfileSetupCollectorHost
                var expected: ProfileSetupState; var updated: ProfileSetupState
                do {
                    // Retry loop on the host's state: only purchaseOption changes, so setup
                    // answers made elsewhere in the meantime are not overwritten.
                    expected = host.mutableState.value
                    updated = expected.copy(purchaseOption = option)
                } while (!host.mutableState.compareAndSet(expected, updated))
                return Unit
            }
            9 -> {
                val name = p1 as Name
                val resolver = this.receiver as NameResolver
                // Branches 9 and 10 share a NameResolver receiver and differ only in calling
                // findClass or findFunction.
                return resolver.findClass(name)
            }
            10 -> {
                val name = p1 as Name
                val resolver = this.receiver as NameResolver
                return resolver.findFunction(name)
            }
            11 -> {
                val mapper = this.receiver as ValueMapper
                // Branches 11, 17 and 18 are identical: they call the mapper's map function with
                // p1.
                return mapper.map(p1)
            }
            12 -> {
                val mapper = this.receiver as EnumMapper
                val spec = mapper.spec
                // The source mapping must yield a Number; anything else throws ClassCastException.
                val mappedValue: Int = (spec.source.map(p1) as Number).toInt()
                // The index is mappedValue minus spec.offset. With offset 1 and mapped value 3,
                // names[2] is returned. An index outside names, including a negative one, gives
                // the message string instead of throwing, so the caller receives a String either
                // way.
                return mapper.names.getOrNull(mappedValue - spec.offset)
                    ?: "The value ${mappedValue} of ${spec.type} does not have a corresponding string representation"
            }
            13 -> {
                val mapper = this.receiver as ValueMapper
                // Unlike branch 11, this reads the mapper's map property with p1 as the key
                // instead of calling map as a function.
                return mapper.map.get(p1)
            }
            14 -> {
                val predicate = this.receiver as FieldPredicate
                // The predicate's result is returned boxed as Any?.
                return predicate.test(p1)
            }
            15 -> {
                // The argument is ignored and the result is always true.
                return true
            }
            16 -> {
                // This branch throws NullPointerException for every argument, so it never returns
                // a value.
                throw NullPointerException()
            }
            17 -> {
                val mapper = this.receiver as ValueMapper
                return mapper.map(p1)
            }
            18 -> {
                val mapper = this.receiver as ValueMapper
                return mapper.map(p1)
            }
            19 -> {
                val isLastPage = p1 as Boolean
                // Each call builds a new fragment instance and stores the Boolean under
                // extra_is_last_page in its arguments bundle. Branches 19 to 26 repeat this
                // pattern with different fragment classes; branch 26 builds the same class as
                // branch 19.
                val fragment: Fragment = ProfileSetupImageFragment()
                fragment.arguments = bundleOf("extra_is_last_page" to isLastPage)
                return fragment
            }
            20 -> {
                val isLastPage = p1 as Boolean
                val fragment: Fragment = ProfileSetupNotificationsFragment()
                fragment.arguments = bundleOf("extra_is_last_page" to isLastPage)
                return fragment
            }
            21 -> {
                val isLastPage = p1 as Boolean
                val fragment: Fragment = ProfileSetupRoleFragment()
                fragment.arguments = bundleOf("extra_is_last_page" to isLastPage)
                return fragment
            }
            22 -> {
                val isLastPage = p1 as Boolean
                val fragment: Fragment = ProfileSetupStartNumberFragment()
                fragment.arguments = bundleOf("extra_is_last_page" to isLastPage)
                return fragment
            }
            23 -> {
                val isLastPage = p1 as Boolean
                val fragment: Fragment = ProfileSetupLiveTrackingFragment()
                fragment.arguments = bundleOf("extra_is_last_page" to isLastPage)
                return fragment
            }
            24 -> {
                val isLastPage = p1 as Boolean
                val fragment: Fragment = ProfileSetupGpsFragment()
                fragment.arguments = bundleOf("extra_is_last_page" to isLastPage)
                return fragment
            }
            25 -> {
                val isLastPage = p1 as Boolean
                val fragment: Fragment = ProfileSetupPrivacyFragment()
                fragment.arguments = bundleOf("extra_is_last_page" to isLastPage)
                return fragment
            }
            26 -> {
                val isLastPage = p1 as Boolean
                val fragment: Fragment = ProfileSetupImageFragment()
                fragment.arguments = bundleOf("extra_is_last_page" to isLastPage)
                return fragment
            }
            27 -> {
                val event = p1 as Event
                val fragment = this.receiver as EventsFilterMapFragment
                // Only event.id goes into EventSelected, together with the fragment's current
                // mapHolder value; the branch returns Unit.
                com.bumptech.glide.d_2.q(fragment.mapHolder.value, EventSelected(event.id))
                return Unit
            }
            28 -> {
                val event = p1 as Event
                val fragment = this.receiver as EventsOverviewFragment
                val loader = fragment.loader.value
                // requireContext throws IllegalStateException if the fragment is not attached, so
                // this branch must run only while the fragment is attached.
                val context: Context = fragment.requireContext()
                loader.load(context, event)
                return Unit
            }
            else -> {
                // Every switchId not matched above, including negative ones, ends up here. An
                // unknown id therefore fails the cast unless the receiver is a WeatherViewModel
                // and p1 is a WeatherForecastSport.
                val sport = p1 as WeatherForecastSport
                val viewModel = this.receiver as WeatherViewModel
                viewModel.viewModelScope.launch { loadWeatherSport(viewModel, sport) }
                return Unit
            }
        }
    }
}
