/*
 * Builds FragmentProfileGlobalBinding from an inflated profile view by finding each required child
 * by ID and checking its type through the nullable casts. Lookups run in a fixed order, and the
 * first one that comes back null ends the search with a NullPointerException naming the missing
 * resource. Some views are only checked for presence and are not stored in the binding. The
 * eventsEmpty child is checked for its own required children and wrapped in SingleViewBinding
 * before the remaining lookups continue.
 */
package app.profile

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.components.EventSwipeRefreshLayout
import nu.veldezo.event_core.databinding.FragmentProfileGlobalBinding
import nu.veldezo.event_core.databinding.SingleViewBinding
import app.views.ViewLookup

object ProfileBindingFunction : Function1<View, FragmentProfileGlobalBinding> {

    override fun invoke(view: View): FragmentProfileGlobalBinding {
        // missingId always holds the ID being looked up at the moment of failure, so it must be
        // updated before each lookup for the error message to name the right view.
        var missingId = R.id.actions
        // The do-while(false) runs exactly once. Its only job is to give break@lookup a target,
        // which jumps straight to the outer error at the end.
        lookup@ do {
            // A view that exists but has another type makes the cast throw ClassCastException here
            // instead of breaking to the NullPointerException path.
            val actions = ViewLookup.find(R.id.actions, view) as FrameLayout? ?: break@lookup
            missingId = R.id.appBarLayout
            val appBarLayout = ViewLookup.find(R.id.appBarLayout, view) as AppBarLayout? ?: break@lookup
            missingId = R.id.avatar
            val avatar = ViewLookup.find(R.id.avatar, view) as ImageView? ?: break@lookup
            missingId = R.id.avatarCard
            val avatarCard = ViewLookup.find(R.id.avatarCard, view) as CardView? ?: break@lookup
            missingId = R.id.avatarPlaceholder
            val avatarPlaceholder = ViewLookup.find(R.id.avatarPlaceholder, view) as ImageView? ?: break@lookup
            missingId = R.id.bottomContent
            val bottomContent = ViewLookup.find(R.id.bottomContent, view) as ConstraintLayout? ?: break@lookup
            missingId = R.id.coordinator
            // Presence-only checks like this one require the view but do not pass it to the
            // binding.
            if (ViewLookup.find(R.id.coordinator, view) as CoordinatorLayout? == null) break@lookup
            missingId = R.id.divider2
            val divider2 = ViewLookup.find(R.id.divider2, view) ?: break@lookup
            missingId = R.id.eventsEmpty
            val eventsEmpty = ViewLookup.find(R.id.eventsEmpty, view) ?: break@lookup
            // The empty state layout is checked for its own children first.
            var emptyMissingId = R.id.circleBackground
            if (ViewLookup.find(R.id.circleBackground, eventsEmpty) as ImageView? != null) {
                emptyMissingId = R.id.showAll
                if (ViewLookup.find(R.id.showAll, eventsEmpty) as TextView? != null) {
                    // The wrapper is built only once both circleBackground and showAll are found,
                    // and it requires eventsEmpty itself to be a CardView.
                    val eventsEmptyBinding = SingleViewBinding(1, eventsEmpty as CardView)
                    missingId = R.id.eventsRecycler
                    // From here on, failures break back to the outer error that reports missingId.
                    val eventsRecycler = ViewLookup.find(R.id.eventsRecycler, view) as RecyclerView? ?: break@lookup
                    missingId = R.id.followers
                    val followers = ViewLookup.find(R.id.followers, view) as TextView? ?: break@lookup
                    missingId = R.id.followersLayout
                    if (ViewLookup.find(R.id.followersLayout, view) as LinearLayout? == null) break@lookup
                    missingId = R.id.following
                    val following = ViewLookup.find(R.id.following, view) as TextView? ?: break@lookup
                    missingId = R.id.followingContainer
                    val followingContainer = ViewLookup.find(R.id.followingContainer, view) as LinearLayout? ?: break@lookup
                    missingId = R.id.headerTitle
                    val headerTitle = ViewLookup.find(R.id.headerTitle, view) as TextView? ?: break@lookup
                    missingId = R.id.logoutButton
                    val logoutButton = ViewLookup.find(R.id.logoutButton, view) as LinearLayout? ?: break@lookup
                    missingId = R.id.moreHeader
                    if (ViewLookup.find(R.id.moreHeader, view) as TextView? == null) break@lookup
                    missingId = R.id.recommendedHeader
                    if (ViewLookup.find(R.id.recommendedHeader, view) as TextView? == null) break@lookup
                    missingId = R.id.recommendedRecycler
                    if (ViewLookup.find(R.id.recommendedRecycler, view) as RecyclerView? == null) break@lookup
                    missingId = R.id.recyclerContainer
                    if (ViewLookup.find(R.id.recyclerContainer, view) as FrameLayout? == null) break@lookup
                    missingId = R.id.settingsButton
                    val settingsButton = ViewLookup.find(R.id.settingsButton, view) as LinearLayout? ?: break@lookup
                    // The root view itself must be an EventSwipeRefreshLayout; otherwise this cast
                    // throws before the last three lookups run.
                    val root = view as EventSwipeRefreshLayout
                    missingId = R.id.toolbarLayout
                    if (ViewLookup.find(R.id.toolbarLayout, view) as CollapsingToolbarLayout? == null) break@lookup
                    missingId = R.id.topTab
                    if (ViewLookup.find(R.id.topTab, view) as LinearLayout? == null) break@lookup
                    missingId = R.id.topTabText
                    if (ViewLookup.find(R.id.topTabText, view) as TextView? == null) break@lookup
                    // root is passed twice, as the first and the last argument, so both binding
                    // slots hold the same view.
                    return FragmentProfileGlobalBinding(
                        root,
                        actions,
                        appBarLayout,
                        avatar,
                        avatarCard,
                        avatarPlaceholder,
                        bottomContent,
                        divider2,
                        eventsEmptyBinding,
                        eventsRecycler,
                        followers,
                        following,
                        followingContainer,
                        headerTitle,
                        logoutButton,
                        settingsButton,
                        root
                    )
                }
            }
            // Control reaches this point only when a child of eventsEmpty is missing. The name is
            // resolved through eventsEmpty's resources, and the outer throw below is never reached
            // from here.
            val resourceName = eventsEmpty.resources.getResourceName(emptyMissingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        } while (false)
        // Control reaches this point only through break@lookup. For example, if avatarCard is
        // missing, missingId is still R.id.avatarCard and that resource name appears in the
        // message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
