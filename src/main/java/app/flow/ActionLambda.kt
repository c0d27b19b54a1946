/*
 * Packs many unrelated two-argument callbacks into one Function2: invoke switches on kind, casts
 * target and both arguments to the types that branch expects, and acts on them. Kinds 0 to 21 each
 * have their own branch, and any other kind falls through to the timeline-selfie branch. Most
 * branches return Unit; kind 0 returns a running count, kind 2 a label string, kind 17 the target
 * itself and kind 19 a match pair or null. An argument of the wrong type fails with
 * ClassCastException at the cast.
 */
package app.flow

import android.os.Bundle
import android.view.View
import androidx.lifecycle.viewModelScope
import app.event.display.EventCategory
import client.RequestSpec
import com.google.android.gms.internal.measurement.U1_2
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.measurement.internal.C1_2
import com.patrykandpatrick.vico.core.cartesian.marker.LineCartesianLayerMarkerTarget
import composition.ChangeFlags
import composition.ComposerState
import di.SharedDependency
import directions.ParticipantDestination
import app.participant2.LambdaDispatcher
import eventlist.EventListAdapter
import eventrow.EventRowHolder
import events.tracx.jungfraumarathon.R
import filter.RaceStateFilterHolder
import headers.HeaderValues
import http.HeaderRules
import java.net.HttpURLConnection
import java.text.DecimalFormat
import jobs.CoroutineJob
import jobs.CoroutineJobHandle
import kotlinx.coroutines.launch
import jobs.JobKey
import jobs.ParentLink
import kotlin.coroutines.CoroutineContext
import maphost.MapSupportHolder
import A1.s_2 as NavigationUtils
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.FilterScreenType
import nu.veldezo.event_core.data.model.ListUpdate
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.data.model.SettingsSwitchAction
import nu.veldezo.event_core.data.model.Timeline
import nu.veldezo.event_core.feature.events_filter_map.EventsFilterMapFragment
import nu.veldezo.event_core.feature.pincode.FollowPinCodeFragment
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupFragment
import nu.veldezo.event_core.feature.ranking.RankingListFragment
import nu.veldezo.event_core.feature.ranking.filter.RankingFilterFragment
import nu.veldezo.event_core.feature.settings.SettingsFragment
import nu.veldezo.event_core.feature.timeline.TimelineFragment
import nu.veldezo.event_core.global.Feature
import app.preferences.AppPreferences
import utils.ViewUtils
import ranking.RaceSelectionTask
import rankingfilter.FilterOptionsAdapter
import app.ui.lambdas.SportCountWrapper
import request.RequestBuilder
import scoped.ScopedJob
import screen.ScreenContent
import selection.SelectionAdapter
import settings.GeneralUpdatesToggleTask
import settings.LiveTrackingToggleTask
import settings.NewsletterToggleTask
import settings.PrivateAccountDisableTask
import text.StringBuilderUtils
import app.analytics.SwitchState

/**
 * Two-argument callback whose behaviour is selected by [kind] and which acts on [target].
 */
class ActionLambda(val kind: Int, val target: Any?) : Function2<Any?, Any?, Any?> {

    /**
     * Fixes kind 1, which composes the given content; marker is not used.
     */
    constructor(content: ScreenContent, marker: Int) : this(1, content)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Counter used only by the timeline branch to find the selfie's position.
        var index = 0
        val unit = Unit
        val receiver = target

        return when (kind) {
            // Fold step over the elements of an emission context: p1 is the count so far and p2
            // the next element, which is compared with the collector's element under the same key.
            // A matching element adds one, a differing non-job element yields Int.MIN_VALUE, and
            // the job element is checked separately below.
            0 -> {
                val collector = receiver as ShopProductService
                var count = p1 as Int
                val element = p2 as CoroutineContext.Element
                val key = element.key
                val collectElement = collector.context[key]
                if (key === JobKey.key) {
                    val collectJob: CoroutineJobHandle? = collectElement as CoroutineJobHandle?
                    var emissionJob: CoroutineJobHandle? = element as CoroutineJobHandle?
                    // Walk up through scoped jobs until the collecting job or a non-scoped job is reached
                    while (true) {
                        if (emissionJob == null) {
                            emissionJob = null
                            break
                        }
                        // Scoped jobs are skipped by following their parent link in
                        // CoroutineJob.parentHandles; a scoped job with no recorded link ends the
                        // walk with null.
                        if (emissionJob !== collectJob && emissionJob is ScopedJob) {
                            val scoped = emissionJob as ScopedJob
                            val link = CoroutineJob.parentHandles.get(scoped) as ParentLink?
                            if (link != null) {
                                emissionJob = link.parent
                                continue
                            }
                            emissionJob = null
                            continue
                        }
                        break
                    }
                    // Both jobs being null also counts as a match but leaves count unchanged; any
                    // other ending job means the emission ran under a different job, so the
                    // invariant error is thrown.
                    if (emissionJob === collectJob) {
                        if (collectJob != null) {
                            count++
                        }
                        count
                    } else {
                        throw IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + emissionJob + ", expected child of " + collectJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString())
                    }
                } else if (element !== collectElement) {
                    Int.MIN_VALUE
                } else {
                    count++
                    count
                }
            }

            // Composes the content with update flag 1; the Int argument is cast but not otherwise
            // read.
            1 -> {
                val content = receiver as ScreenContent
                val composer = p1 as ComposerState
                p2 as Int
                U1_2.b(content, composer, ChangeFlags.update(1))
                unit
            }

            // Builds the marker label for chart position x, which counts from 1. The last position
            // (x equal to the list size) gets a fixed symbol; any other position reads the entry
            // at x - 1, divides it by 1000 and formats it with at most one decimal, followed by
            // km. With distances [500, 1300, 2000], x = 2 gives 1300 / 1000, so "1.3 km", and x =
            // 3 gives the symbol.
            2 -> {
                val distances = receiver as ArrayList<*>
                val targets = p2 as List<*>
                val first = targets[0]
                val position = (first as LineCartesianLayerMarkerTarget).x.toInt()
                if (position == distances.size) {
                    "\ud83c\udfc1"
                } else {
                    val d = (distances[position - 1] as Number).toDouble() / 1000.0
                    StringBuilderUtils.concat(DecimalFormat("0.#").format(d), " km")
                }
            }

            // Marks the last page when the current page equals pageCount - 1, for example page 3
            // of 4. Without a pageState the page is compared with null, so the flag is set only if
            // the current page is null too; the bundle is not read.
            3 -> {
                val fragment = receiver as ProfileSetupFragment
                val bundle = p2 as Bundle
                val viewModel = fragment.setupViewModel
                val page = fragment.setupViewModel.currentPage.value
                val pageState = fragment.pageState
                viewModel.setLastPage(page == (if (pageState != null) (pageState.pager.pageCount() - 1) else null))
                unit
            }

            // Reapplies the remembered marker and its event with the flag false; nothing happens
            // when no marker is selected.
            4 -> {
                val fragment = receiver as EventsFilterMapFragment
                val bundle = p2 as Bundle
                val selected = fragment.selectedMarker
                if (selected != null) {
                    fragment.selectMarker(selected.first as Marker, selected.second as Event, false)
                }
                unit
            }

            // A checked box filters to RaceState.AFTER only; unchecking passes null rather than an
            // empty list.
            5 -> {
                val filterHolder = receiver as RaceStateFilterHolder
                val view = p1 as View
                val checked = p2 as Boolean
                val states = if (checked) listOf(RaceState.AFTER) else null
                filterHolder.onStatesChanged.invoke(states)
                unit
            }

            // The row's content state is stored under its position before the click is forwarded,
            // so it is already in savedStates when the click handler runs.
            6 -> {
                val adapter = receiver as EventListAdapter
                val holder = p1 as EventRowHolder
                val event = p2 as Event
                adapter.savedStates.put(holder.position(), holder.content.saveState())
                adapter.onEventClick.invoke(event)
                unit
            }

            // Handles the race chosen in a result bundle. The id, which is -1 when the key is
            // absent, is stored as last_viewed_ranking_race and the pending ranking selection is
            // cleared. Then RaceSelectionTask is launched in the view model scope and selectRace
            // is called with the same id.
            7 -> {
                val fragment = receiver as RankingListFragment
                val bundle = p2 as Bundle
                val selectedRace = bundle.getLong("key_selected_race", -1L)
                val preferences = AppPreferences.defaultPreferences
                val editor = preferences.edit()
                ViewUtils.putPair(editor, Pair("last_viewed_ranking_race", selectedRace))
                editor.apply()
                AppPreferences.updateRankingSelection(null)
                val viewModel = fragment.viewModel
                viewModel.viewModelScope.launch(block = RaceSelectionTask(viewModel, selectedRace, null))
                fragment.viewModel.selectRace(selectedRace)
                unit
            }

            // Sets one filter key, or removes it when the value is null. The current map is
            // copied, or an empty LinkedHashMap is used when there is none, and the result is
            // assigned as a new instance, so the previous map object is never changed in place.
            8 -> {
                val fragment = receiver as RankingFilterFragment
                val key = p1 as String
                val value = p2 as String?
                val filters = fragment.filterViewModel.filters
                val map = filters.value as Map<*, *>?
                val updated: MutableMap<Any?, Any?> = if (map != null) map.toMutableMap() as MutableMap<Any?, Any?> else LinkedHashMap()
                if (value != null) {
                    updated.put(key, value)
                } else {
                    updated.remove(key)
                }
                filters.value = updated
                unit
            }

            // Finds the first listed option whose key matches and opens the filter with that
            // option's value, or with null when no option matches.
            9 -> {
                val adapter = receiver as FilterOptionsAdapter
                val key = p1 as String
                val type = p2 as FilterScreenType
                val listener = adapter.listener
                val options = adapter.differ.currentList as List<*>
                val option = options.firstOrNull { (it as SportCountWrapper).option.key == key } as SportCountWrapper?
                listener.openFilter(key, option?.value, type)
                unit
            }

            // Copies one header into append. Content-Length and Content-Type are dropped, headers
            // listed in HeaderRules.separateHeaders are passed once per value, and any other
            // header is joined into one value, using "; " for Cookie and "," otherwise. For
            // example, Cookie [a=1, b=2] becomes "a=1; b=2" and Accept [x, y] becomes "x,y".
            10 -> {
                val append = receiver as Function2<Any?, Any?, Any?>
                val key = p1 as String
                val values = p2 as List<String>
                if (key == "Content-Length" || key == "Content-Type") {
                } else {
                    if (HeaderRules.separateHeaders.contains(key)) {
                        for (value in values) {
                            append.invoke(key, value)
                        }
                    } else {
                        val separator = if ("Cookie" == key) "; " else ","
                        append.invoke(key, values.joinToString(separator))
                    }
                }
                unit
            }

            // addRequestProperty keeps earlier values for the same key, so repeated calls add
            // values instead of replacing them.
            11 -> {
                val connection = receiver as HttpURLConnection
                val key = p1 as String
                val value = p2 as String
                connection.addRequestProperty(key, value)
                unit
            }

            // Every header except Content-Length is added to the builder.
            12 -> {
                val builder = receiver as RequestBuilder
                val key = p1 as String
                val value = p2 as String
                if (key == "Content-Length") {
                } else {
                    builder.addHeader(key, value)
                }
                unit
            }

            // Dispatches a settings switch. The newsletter branch launches its task before
            // logging, while the general and live tracking branches log first; in each case the
            // enabled state goes to both the analytics event and the task.
            13 -> {
                val fragment = receiver as SettingsFragment
                val action = p1 as SettingsSwitchAction
                val enabled = p2 as Boolean
                when (action) {
                    SettingsSwitchAction.NEWSLETTER -> {
                        val viewModel = fragment.viewModel
                        viewModel.viewModelScope.launch(block = NewsletterToggleTask(viewModel, enabled, null))
                        val analytics = fragment.analytics
                        analytics.sender.log(C1_2("settings_click_newsletter", SwitchState(enabled)))
                    }

                    SettingsSwitchAction.GENERAL_UPDATES -> {
                        val viewModel = fragment.viewModel
                        viewModel.analytics.sender.log(
                            C1_2(
                                "settings_click_general_updates",
                                SwitchState(enabled)
                            )
                        )
                        viewModel.viewModelScope.launch(block = GeneralUpdatesToggleTask(viewModel, enabled, null))
                    }

                    SettingsSwitchAction.LIVE_TRACKING_UPDATES -> {
                        val viewModel = fragment.viewModel
                        viewModel.analytics.sender.log(
                            C1_2(
                                "settings_click_live_tracking_updates",
                                SwitchState(enabled)
                            )
                        )
                        viewModel.viewModelScope.launch(block = LiveTrackingToggleTask(viewModel, enabled, null))
                    }

                    // Turning the private account on only navigates to the pin code screen and
                    // launches nothing; turning it off logs false and launches
                    // PrivateAccountDisableTask.
                    SettingsSwitchAction.PRIVATE_ACCOUNT -> if (enabled) {
                        NavigationUtils.navigate(R.id.action_settingsFragment_to_settingsPinCodeFragment, fragment.lazyAdapter)
                    } else {
                        val viewModel = fragment.viewModel
                        viewModel.analytics.sender.log(C1_2("settings_click_private_account", SwitchState(false)))
                        viewModel.viewModelScope.launch(block = PrivateAccountDisableTask(viewModel, null))
                    }
                }

                unit
            }

            14 -> {
                val marker = receiver as qa.f_2
                val chart = p1 as la.b_2
                chart.a(marker, 4.0f)
                unit
            }

            // Adds all values under the key to the request headers in one call.
            15 -> {
                val request = receiver as RequestSpec
                val key = p1 as String
                val values = p2 as List<String>
                request.headers.appendAll(key, values)
                unit
            }

            // Forwards the selected feature to the adapter's dispatcher, then refreshes the row at
            // that position.
            16 -> {
                val adapter = receiver as SelectionAdapter
                val position = p1 as Int
                val feature = p2 as Feature
                (adapter.onSelect as LambdaDispatcher).invoke(feature)
                adapter.refreshItem(position)
                unit
            }

            // Ignores both arguments and returns the target unchanged.
            17 -> {
                val dependency = receiver as SharedDependency
                dependency
            }

            // Works like kind 16 but forwards an EventCategory.
            18 -> {
                val adapter = receiver as SelectionAdapter
                val position = p1 as Int
                val category = p2 as EventCategory
                (adapter.onSelect as LambdaDispatcher).invoke(category)
                adapter.refreshItem(position)
                unit
            }

            // Finds the next delimiter at or after startIndex, case-sensitively, and returns its
            // index with length 1, since each delimiter is a single char; it returns null when
            // none is left. With delimiters , and ; and the text a;b searched from 0, the result
            // is Pair(1, 1).
            19 -> {
                val delimiters = receiver as CharArray
                val sequence = p1 as CharSequence
                val startIndex = p2 as Int
                val found = sequence.indexOfAny(delimiters, startIndex, false)
                if (found < 0) null else Pair(found, 1)
            }

            // Acts only when the bundle carries a participant id other than -1: it pops back on
            // the held MapSupportHolder, then passes that holder and a ParticipantDestination for
            // the id to d_2.q.
            20 -> {
                val fragment = receiver as FollowPinCodeFragment
                val bundle = p2 as Bundle
                val participantId = bundle.getLong("extra_participant_id", -1L)
                if (participantId != -1L) {
                    val holder = fragment.navArgs
                    (holder.value as MapSupportHolder).popBack()
                    com.bumptech.glide.d_2.q(holder.value as MapSupportHolder, ParticipantDestination(participantId))
                }
                unit
            }

            // Appends all values under the name to the header values.
            21 -> {
                val headerValues = receiver as HeaderValues
                val name = p1 as String
                val values = p2 as List<String>
                headerValues.appendAll(name, values)
                unit
            }

            else -> {
                // Removes the selfie with the given id from the timeline. The loop leaves index at
                // the position of the first matching ListUpdate.Selfie, or at -1 when none
                // matches; with updates [text, selfie 7, selfie 9] and id 9, index ends at 2. A
                // new Timeline is built from the shortened copy and assigned to timelineLive only
                // when a match exists.
                val fragment = receiver as TimelineFragment
                val bundle = p2 as Bundle
                val selfieId = bundle.getLong("extra_selfie_id", -1L)
                if (selfieId != -1L) {
                    val viewModel = fragment.timelineViewModel
                    val timeline = viewModel.timeline.value as Timeline?
                    if (timeline != null) {
                        val list = timeline.updates.toMutableList()
                        val iterator = list.iterator()
                        while (true) {
                            if (!iterator.hasNext()) {
                                index = -1
                                break
                            }
                            val update = iterator.next()
                            if (update is ListUpdate.Selfie && update.id == selfieId) {
                                break
                            }
                            index++
                        }
                        if (index != -1) {
                            list.removeAt(index)
                            viewModel.timelineLive.value = Timeline.withUpdates(timeline, list)
                        }
                    }
                }
                unit
            }
        }
    }
}
