/*
 * Handles one profile-screen callback per instance. callSite is fixed at construction and chooses
 * the branch, and obj is cast to the type that branch expects, so an argument of the wrong type
 * throws ClassCastException. The branches act on the fragment's views, adapter, analytics sender
 * and navController. Branch 0 gets a FragmentProfileEventBinding as obj; the other branches reach
 * the binding through the fragment.
 */
package app.profile

import androidx.compose.ui.platform.ComposeView
import app.chart.ComposeContent
import app.databinding.FragmentProfileEventBinding
import app.navigation.ParticipantDirections
import app.sheet.showComposeSheet
import app.analytics.AnalyticsParams
import com.google.android.gms.measurement.internal.C1_2
import kotlin.NoWhenBranchMatchedException
import nu.veldezo.event_core.data.model.ListUpdate
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.feature.profile.EventProfileFragment
import t1.j0_2

/**
 * Any callSite outside 0..5, negative values included, falls to the else branch, and that branch
 * expects a ProfileHeader.
 */
class ProfileActionHandler(
    val fragment: EventProfileFragment,
    val callSite: Int
) : (Any?) -> Unit {
    override fun invoke(obj: Any?) {
        when (callSite) {
            0 -> {
                val eventProfileBinding = obj as FragmentProfileEventBinding
                // Case 0 takes the binding directly as obj rather than reading fragment.binding,
                // and it passes the fragment to the app bar's f.
                eventProfileBinding.appBarLayout.f(fragment)
                // A null adapter makes the recycler let go of the fragment's adapter.
                eventProfileBinding.activityRecycler.setAdapter(null)
            }

            1 -> {
                // Case 1 records the click for every obj. Only ParticipantStarted and
                // ParticipantFinished go on to navigate; any other value is recorded and then
                // ignored.
                fragment.viewModel.analytics.sender.track(C1_2("profile_click_activity", AnalyticsParams()))
                if (obj is ListUpdate.ParticipantStarted) {
                    com.bumptech.glide.d_2.q(fragment.navController, obj.participant.directions())
                } else if (obj is ListUpdate.ParticipantFinished) {
                    com.bumptech.glide.d_2.q(fragment.navController, obj.participant.directions())
                }
            }

            2 -> {
                // Case 2 accepts only a ParticipantStarted. It builds directions from the
                // participant's id and raceId together with the constant 4.
                val participantStarted = obj as ListUpdate.ParticipantStarted
                val participant: Participant = participantStarted.participant
                com.bumptech.glide.d_2.q(
                    fragment.navController,
                    ParticipantDirections.create(4, participant.id, participant.raceId)
                )
            }

            3 -> {
                val value = obj as Boolean
                fragment.binding.swipeRefreshLayout.setRefreshing(value)
            }

            4 -> {
                val list = obj as List<ListUpdate>
                // 0 and 8 are View.VISIBLE and View.GONE. For example, an empty list sets both the
                // header and the recycler to GONE.
                fragment.binding.activityHeader.setVisibility(if (!list.isEmpty()) 0 else 8)
                fragment.binding.activityRecycler.setVisibility(if (!list.isEmpty()) 0 else 8)
                // If d0 returns null, nothing is submitted, so the adapter keeps its previous
                // items even though visibility was just updated. Otherwise the adapter receives a
                // list with one element.
                val update = Xc.o_2.d0(list)
                if (update != null) {
                    fragment.eventAdapter.submitList(listOf(update))
                }
            }

            5 -> {
                val list2 = obj as List<ProfileHeader>
                fragment.binding.recommendedHeader.setVisibility(if (!list2.isEmpty()) 0 else 8)
                // Content is set only for a non-empty list. An empty list hides the header but
                // leaves the compose view's visibility and content as they were.
                if (!list2.isEmpty()) {
                    val composeView: ComposeView = fragment.binding.recommendedViewPager
                    composeView.setViewCompositionStrategy(j0_2.b)
                    composeView.setContent {
                        RecommendedActionsContent(list2, fragment)
                    }
                }
            }

            else -> {
                val profileHeader = obj as ProfileHeader
                if (profileHeader !is ProfileHeader) {
                    throw NoWhenBranchMatchedException()
                }
                // The else branch records the linked QR-code click before it opens the sheet for
                // that header.
                fragment.analytics.sender.track(
                    C1_2(
                        "profile_click_linked_qr_code",
                        AnalyticsParams()
                    )
                )
                showComposeSheet(fragment) {
                    ComposeContent(profileHeader)
                }
            }
        }
    }
}
