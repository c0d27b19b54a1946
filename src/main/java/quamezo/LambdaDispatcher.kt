/*
 * Combines many callback shapes into a single Function1: the constructor fixes kind and target,
 * and each invoke call casts target and the argument to the types that kind expects, then runs
 * that kind's action. Most kinds pass a clicked list position or item to a callback held by an
 * adapter. Others update views, manage coroutine jobs, install plugins or format strings. Kinds 2,
 * 7, 8, 11, 21 and 28 return a computed value, and every other branch falls through to return
 * Unit. A kind paired with a target of the wrong type fails with ClassCastException on its first
 * cast.
 */
package quamezo

import A1.s_2
import Di.L_2
import Ue.g_2
import We.q0_2
import Xb.m_2
import Zb.d_2
import android.view.View
import androidx.lifecycle.viewModelScope
import app.session.Clock
import app.event.display.EventWrapper
import app.ranking.nav.RankingAdapter
import app.ranking.nav.RankingConcatAdapter
import app.weather2.FeaturedListAdapter
import cc.h_2
import com.bugsnag.android.Bugsnag
import databinding.SearchBarBinding
import dialogs.DialogActionListener
import events.tracx.jungfraumarathon.R
import app.http.plugins.B_2
import app.http.plugins.C_2
import app.http.plugins.N_2
import app.http.plugins.T_2
import app.http.plugins.U_2
import followers.FollowerAdapter
import java.io.Closeable
import nu.veldezo.event_core.data.model.AppAppearance
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.Follower
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.Sport
import nu.veldezo.event_core.feature.image_overlay.ImageOverlayFragment
import nu.veldezo.event_core.feature.image_overlay.ImageOverlayType
import nu.veldezo.event_core.feature.selfie_action.SelfieAction
import nu.veldezo.event_core.feature.selfie_action.SelfieActionBottomSheetFragment
import nu.veldezo.event_core.feature.selfie_create_profile.SelfieCreateProfileBottomSheetFragment
import nu.veldezo.event_core.feature.settings.appearance.SettingsAppearanceFragment
import onboarding.ProfileSetupRouter
import profilesetup.ValueFactory
import results.ResultLoader
import search.SearchQueryTask
import search.SearchResetTask
import app.participants.SearchViewModel
import searchbar.SearchBar
import selection.SelectableAdapter
import selfieaction.SelfieActionAdapter
import selfieaction.ShareSelfieTask
import sportlist.FixedSportListAdapter
import sportlist.SportListAdapter
import ye.r0_2
import ye.z_2

/**
 * Runs one of several callbacks, chosen by [kind], against [target].
 */
class LambdaDispatcher(val kind: Int, val target: Any?) : Function1<Any?, Any?> {
    /**
     * The casts to generic types (the map in kind 6, the plugin and its config in kind 14) are not
     * checked at runtime, so a wrong element type only shows up later, where the values are used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Kinds 0 to 28 are matched explicitly; any other value, including negatives, reaches the
        // else branch and is treated as the appearance-settings case.
        when (kind) {
            // Kinds 0 and 1 do the same thing: p resolves the position to its item, and only that
            // item's sport is handed to onSportClick.
            0 -> { val adapter = target as SportCountAdapter; adapter.onSportClick.invoke(adapter.p(p1 as Int).sport) }
            1 -> (target as SportCountAdapter).let { it.onSportClick.invoke(it.p(p1 as Int).sport) }
            // Builds a label from two lookups at the same index, joined by a colon and a space, so
            // index 0 yields j(0), then ": ", then the result of f on l(0).
            2 -> { val index = p1 as Int; val descriptor = target as g_2; return descriptor.j(index) + ": " + descriptor.l(index).f() }
            // Adds three entries to the builder under the keys first, second and third, in that
            // order, each taken from d on the matching field a, b or c of the target.
            3 -> { val builder = p1 as Ue.a_2; val serializer = target as q0_2; builder.a("first", serializer.a.d()); builder.a("second", serializer.b.d()); builder.a("third", serializer.c.d()) }
            4 -> { val adapter = target as RankingAdapter; adapter.onItemClick.invoke((adapter.p(p1 as Int) as EventWrapper).event) }
            5 -> { val adapter = target as RankingConcatAdapter; adapter.onParticipantClick.invoke(adapter.p(p1 as Int) as Participant) }
            6 -> {
                val client = target as m_2
                val request = p1 as mc.c_2
                val timeout = U_2()
                // The same millis value is passed to U_2.a and then stored in timeout.a. The
                // filled object is put into the map returned by request.f.a under key T_2.a, which
                // replaces any earlier entry for that key.
                val millis = ue.a_2.d(client.e.a)
                U_2.a(millis)
                timeout.a = millis
                (request.f.a(h_2.a, ValueFactory(2)) as MutableMap<Any?, Any?>).put(T_2.a, timeout)
            }
            // Formats one element of a collection; an element that is the collection itself prints
            // as a marker instead of calling its toString, which would recurse without end.
            7 -> return if (p1 === target) "(this Collection)" else p1.toString()
            // Applies the same guard to map entries, checking key and value separately, so an
            // entry mapping the map itself to 5 prints as (this Map)=5.
            8 -> { val entry = p1 as Map.Entry<*, *>
                return StringBuilder().append(if (entry.key === target) "(this Map)" else entry.key.toString()).append('=').append(if (entry.value !== target) entry.value.toString() else "(this Map)")
            .toString() }
            9 -> { val adapter = target as SportListAdapter; adapter.onSportClick.invoke(p1 as Sport) }
            10 -> { val adapter = target as FixedSportListAdapter; adapter.onSportClick.invoke(p1 as Sport) }
            // The id is forced non-null with !!, so a null id throws NullPointerException instead
            // of reaching the repository.
            11 -> { val loader = target as ResultLoader; val id = p1 as Long?; return loader.repository.find(id!!) }
            12 -> {
                val viewModel = target as SearchViewModel
                val query = p1 as String?
                if (query != null && query.length != 0) {
                    if (query.length >= 3) {
                        viewModel.searchJob?.i(null)
                        viewModel.searchJob = z_2.A(viewModel.viewModelScope, null, null, SearchQueryTask(viewModel, query, null), 3)
                    } else {
                        viewModel.searchJob?.i(null)
                    }
                } else {
                    viewModel.searchJob?.i(null)
                    viewModel.searchJob = z_2.A(viewModel.viewModelScope, null, null, SearchResetTask(viewModel, null), 3)
                }
            }
            13 -> {
                val bar = target as SearchBar
                val str = p1 as String
                (bar.binding as SearchBarBinding).clearIconImageView.visibility = if (str.length > 0) View.VISIBLE else View.GONE
                (bar.binding as SearchBarBinding).iconImageView.visibility = if (str.length != 0) View.GONE else View.VISIBLE
            }
            14 -> {
                val plugin = target as B_2<Any, Any>
                val scope = p1 as d_2
                val installed = scope.i.a(C_2.a, Bc.b_2(24)) as yc.e_2
                // The configuration is looked up by the plugin's key and forced with !!, so a
                // plugin with no registered configuration throws NullPointerException before any
                // instance is created.
                val config = (scope.k.d as LinkedHashMap<*, *>)[plugin.key]!!
                // The instance is built from the configuration first, then passed with the scope
                // to r, and only after that recorded under the key in the object obtained for
                // C_2.a.
                val instance = plugin.s(config as Function1<Any, Unit>)
                plugin.r(instance, scope)
                installed.f(plugin.key, instance)
            }
            15 -> { (target as Closeable).close() }
            16 -> { val adapter = target as FeaturedListAdapter; adapter.callbacks.invoke(adapter.p(p1 as Int)) }
            17 -> { val adapter = target as FollowerAdapter; adapter.onFollowerClick.invoke(adapter.p(p1 as Int) as Follower) }
            18 -> {
                val adapter = target as SelectableAdapter
                val position = p1 as Int
                adapter.onPositionSelected.invoke(position)
                val previous = adapter.selectedPosition
                // The callback runs on every selection, even a repeat, but state changes only when
                // the position differs. Example: with 2 selected, tapping 5 sets selectedPosition
                // to 5 and calls e(2) then e(5); tapping 5 again only invokes the callback.
                if (position != previous) { adapter.selectedPosition = position; adapter.e(previous); adapter.e(position) }
            }
            19 -> { val adapter = target as SelfieActionAdapter; adapter.onItemClick.invoke(adapter.p(p1 as Int)) }
            20 -> {
                val fragment = target as SelfieActionBottomSheetFragment
                when (p1 as SelfieAction) {
                    SelfieAction.SHARE -> {
                        val selfieUrl = fragment.secondaryViewModel.value.selfieUrl
                        val viewModel = fragment.viewModel.value
                        val context = fragment.requireContext()
                        val uri = viewModel.sharedImageUri
                        // A previously stored shared image URI is posted directly; only when none
                        // exists is a ShareSelfieTask launched with the context and selfieUrl.
                        if (uri != null) {
                            viewModel.shareUri.k(uri)
                        } else {
                            z_2.A(viewModel.viewModelScope, Fe.d_2.c, null, ShareSelfieTask(viewModel, context, selfieUrl, null), 2)
                        }
                    }
                    SelfieAction.REMOVE -> {
                        val dialog = B5.a_2(fragment.requireContext())
                        dialog.c(R.drawable.ic_trash, Clock.iconColor())
                        dialog.i(R.string.selfie_action_remove_dialog_title)
                        dialog.d(R.string.selfie_action_remove_dialog_message)
                        // Only the yes button gets a listener, built with the fragment; the no
                        // button is set without one.
                        dialog.g(R.string.general_yes, DialogActionListener(8, fragment))
                        dialog.e(R.string.general_no)
                        dialog.k()
                    }
                    SelfieAction.NEW -> {
                        // The sheet is closed before navigating to the selfie destination with the
                        // shared view model value.
                        fragment.closeSheet()
                        s_2.u(R.id.action_global_selfie, fragment.sharedViewModel.value)
                    }
                }
            }
            21 -> return (target as L1.c_2).m0(w5.X_2.B(p1 as Float, 4294967296L))
            // Unlike kind 15, this kind allows a null target, which is then simply not closed.
            22 -> { (target as L_2?)?.close() }
            23 -> {
                val fragment = target as ImageOverlayFragment
                val event = p1 as Event?
                when (fragment.viewModel.value.type) {
                    ImageOverlayType.TIMELINE -> {
                        val binding = fragment.binding
                        fragment.loadImage(event?.timelineImage)
                        binding.topTitle.visibility = View.GONE
                        binding.title.text = event?.timelineTitle
                        binding.text.text = event?.timelineText
                    }
                    ImageOverlayType.TRACKING -> {
                        val binding = fragment.binding
                        fragment.loadImage(event?.trackingImage)
                        binding.topTitle.setText(R.string.screen_title_live_tracking)
                        binding.topTitle.visibility = View.VISIBLE
                        binding.title.text = event?.trackingTitle
                        binding.text.text = event?.trackingText
                    }
                    ImageOverlayType.ROUTE -> {
                        val binding = fragment.binding
                        fragment.loadImage(event?.trackingImage)
                        binding.topTitle.setText(R.string.screen_title_route)
                        binding.topTitle.visibility = View.VISIBLE
                        binding.title.visibility = View.GONE
                        binding.text.visibility = View.GONE
                    }
                }
            }
            24 -> {
                val fragment = target as SelfieCreateProfileBottomSheetFragment
                val profile = p1 as Profile?
                fragment.binding.actionButton.setText(if (profile == null) R.string.general_create_profile else R.string.profile_setup_start_number_connect)
            }
            25 -> {
                val job = target as r0_2
                val cause = p1 as Throwable?
                val logger = N_2.a
                // A failure cause cancels the job with an exception that carries that cause, while
                // normal completion calls m0 with no cause. Both paths log the reason first.
                if (cause != null) {
                    logger.g("Cancelling request because engine Job failed with error: $cause")
                    job.i(z_2.a("Engine failed", cause))
                } else {
                    logger.g("Cancelling request because engine Job completed")
                    job.m0()
                }
            }
            26 -> { (target as ye.K).a() }
            27 -> { (target as ye.q0_2).i(null) }
            28 -> {
                val router = target as ProfileSetupRouter
                val profile = p1 as Profile?
                Bugsnag.leaveBreadcrumb("linkedParticipant trigger " + profile?.linkedParticipant?.id)
                val linked = profile?.linkedParticipant
                // Returns the load result for the linked participant, or null when the profile or
                // its link is absent.
                return if (linked != null) router.participants.load(linked.id) else null
            }
            else -> {
                // Any kind not matched above lands here, so the target must be a
                // SettingsAppearanceFragment and the argument an AppAppearance.
                val fragment = target as SettingsAppearanceFragment
                val appearance = p1 as AppAppearance
                fragment.binding.appearanceValue.setText(appearance.nameRes)
            }
        }
        // Branches without their own return, including every kind that only fires a callback,
        // yield Unit.
        return Unit
    }
}
