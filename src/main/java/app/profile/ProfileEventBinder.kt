/*
 * Binds the swipe-refresh profile layout to a FragmentProfileEventBinding by looking up 31 child
 * views in a fixed order. Each lookup is nested inside the null check of the one before it. The
 * int i holds the id of the lookup in progress, so a null result lets control fall out of all the
 * enclosing ifs to the single throw at the end, which names that id. The binding is built only
 * when every view is found and the root casts to EventSwipeRefreshLayout. A view that is found but
 * has the wrong type stops the chain with a ClassCastException from its cast.
 */
package app.profile

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FragmentProfileEventBinding
import app.views.ViewLookup as ViewFinder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.components.EventActionButton
import nu.veldezo.event_core.components.EventProfileStateButton
import nu.veldezo.event_core.components.EventSwipeRefreshLayout

/**
 * Implements (View) -> FragmentProfileEventBinding, so it can be passed wherever a view-to-binding
 * function is expected. As an object it holds no state, and each call repeats every lookup from
 * the given view.
 */
object ProfileEventBinder : (View) -> FragmentProfileEventBinding {
    /**
     * view is the root of the inflated layout. Every lookup searches beneath it, and it is cast to
     * EventSwipeRefreshLayout only after the startNumberLayout lookup succeeds.
     */
    override fun invoke(view: View): FragmentProfileEventBinding {
        // i starts at actions and is reassigned before each later lookup. Because the throw reads
        // i, the order of these assignments decides which id a failure reports. For example, if
        // actions is present but activityHeader is missing, i equals R.id.activityHeader when the
        // chain unwinds, so the message names that entry.
        var i = R.id.actions
        // The actions container must be a FrameLayout. It becomes the second constructor argument,
        // right after the root.
        val frameLayout = ViewFinder.findChildView(i, view) as FrameLayout?
        if (frameLayout != null) {
            // The activity header must be a TextView and is the third argument.
            // ProfileActionHandler case 4 shows or hides a binding member of the same name
            // depending on whether the activity list is empty.
            i = R.id.activityHeader
            val textView = ViewFinder.findChildView(i, view) as TextView?
            if (textView != null) {
                // The activity list must be a RecyclerView and is the fourth argument.
                // ProfileActionHandler case 0 clears the adapter of a member with this name, and
                // case 4 toggles its visibility together with the header.
                i = R.id.activityRecycler
                val recyclerView = ViewFinder.findChildView(i, view) as RecyclerView?
                if (recyclerView != null) {
                    // The app bar must be an AppBarLayout and is the fifth argument.
                    // ProfileActionHandler case 0 calls f with the fragment on a member of this
                    // name.
                    i = R.id.appBarLayout
                    val appBarLayout = ViewFinder.findChildView(i, view) as AppBarLayout?
                    if (appBarLayout != null) {
                        // The arrow is an ImageView and is the sixth argument. This chain has
                        // three ImageViews (arrow, avatar, avatarPlaceholder) that are told apart
                        // only by their variables, so pairing an id with the wrong variable would
                        // compile and silently bind the wrong view.
                        i = R.id.arrow
                        val imageView = ViewFinder.findChildView(i, view) as ImageView?
                        if (imageView != null) {
                            // avatar is the second ImageView, stored as imageView2, and is the
                            // seventh argument.
                            i = R.id.avatar
                            val imageView2 = ViewFinder.findChildView(i, view) as ImageView?
                            if (imageView2 != null) {
                                // avatarCard must be a CardView and is the eighth argument. A
                                // plain FrameLayout in the layout would fail this cast even though
                                // it has the same id.
                                i = R.id.avatarCard
                                val cardView = ViewFinder.findChildView(i, view) as CardView?
                                if (cardView != null) {
                                    // avatarPlaceholder is the third ImageView, stored as
                                    // imageView3, and is the ninth argument.
                                    i = R.id.avatarPlaceholder
                                    val imageView3 = ViewFinder.findChildView(i, view) as ImageView?
                                    if (imageView3 != null) {
                                        // background is looked up without a cast, so any View type
                                        // is accepted and only its absence stops the chain. It is
                                        // the tenth argument.
                                        i = R.id.background
                                        val view2 = ViewFinder.findChildView(i, view)
                                        if (view2 != null) {
                                            // bottomContent must be a ConstraintLayout and is the
                                            // eleventh argument.
                                            i = R.id.bottomContent
                                            val bottomContent =
                                                ViewFinder.findChildView(i, view) as ConstraintLayout?
                                            if (bottomContent != null) {
                                                // connectStartNrButton must be an
                                                // EventProfileStateButton and is the twelfth
                                                // argument. The id is spelled differently from the
                                                // variable, so search by the id when tracing it in
                                                // the layout.
                                                i = R.id.connectStartNrButton
                                                val eventProfileStateButton =
                                                    ViewFinder.findChildView(i, view) as EventProfileStateButton?
                                                if (eventProfileStateButton != null) {
                                                    // coordinator must be present and must be a
                                                    // CoordinatorLayout for the chain to continue. A
                                                    // missing coordinator makes the message name this
                                                    // id.
                                                    i = R.id.coordinator
                                                    val coordinatorLayout =
                                                        ViewFinder.findChildView(i, view) as CoordinatorLayout?
                                                    if (coordinatorLayout != null) {
                                                        // divider1, like background, is accepted as any View
                                                        // without a cast. It is the thirteenth argument.
                                                        i = R.id.divider1
                                                        val view3 = ViewFinder.findChildView(i, view)
                                                        if (view3 != null) {
                                                            // divider2 goes through the same uncast presence
                                                            // check as divider1 and is the fourteenth argument.
                                                            // The two dividers are told apart only by the order
                                                            // of their variables in the constructor call.
                                                            i = R.id.divider2
                                                            val view4 = ViewFinder.findChildView(i, view)
                                                            if (view4 != null) {
                                                                // followers must be a TextView and is the fifteenth
                                                                // argument. Its container is looked up next and
                                                                // passed immediately after it.
                                                                i = R.id.followers
                                                                val textView2 =
                                                                    ViewFinder.findChildView(i, view) as TextView?
                                                                if (textView2 != null) {
                                                                    // followersContainer must be a LinearLayout and is
                                                                    // the sixteenth argument.
                                                                    i = R.id.followersContainer
                                                                    val linearLayout =
                                                                        ViewFinder.findChildView(i, view) as LinearLayout?
                                                                    if (linearLayout != null) {
                                                                        // following must be a TextView and is the
                                                                        // seventeenth argument, mirroring the followers pair
                                                                        // above.
                                                                        i = R.id.following
                                                                        val textView3 =
                                                                            ViewFinder.findChildView(i, view) as TextView?
                                                                        if (textView3 != null) {
                                                                            // followingContainer must be a LinearLayout and is
                                                                            // the eighteenth argument.
                                                                            i = R.id.followingContainer
                                                                            val linearLayout2 =
                                                                                ViewFinder.findChildView(
                                                                                    i,
                                                                                    view
                                                                                ) as LinearLayout?
                                                                            if (linearLayout2 != null) {
                                                                                // headerTitle must be a TextView and is the
                                                                                // nineteenth argument.
                                                                                i =
                                                                                    R.id.headerTitle
                                                                                val textView4 =
                                                                                    ViewFinder.findChildView(
                                                                                        i,
                                                                                        view
                                                                                    ) as TextView?
                                                                                if (textView4 != null) {
                                                                                    // logoutButton is looked up as a LinearLayout, not a
                                                                                    // button class, so a layout that declares it as a
                                                                                    // Button fails the cast. It is the twentieth
                                                                                    // argument.
                                                                                    i =
                                                                                        R.id.logoutButton
                                                                                    val linearLayout3 =
                                                                                        ViewFinder.findChildView(
                                                                                            i,
                                                                                            view
                                                                                        ) as LinearLayout?
                                                                                    if (linearLayout3 != null) {
                                                                                        // moreHeader must be present and must be a TextView,
                                                                                        // otherwise binding stops here and the message names
                                                                                        // this id.
                                                                                        i =
                                                                                            R.id.moreHeader
                                                                                        val textView5 =
                                                                                            ViewFinder.findChildView(
                                                                                                i,
                                                                                                view
                                                                                            ) as TextView?
                                                                                        if (textView5 != null) {
                                                                                            // qrButton must be an EventActionButton and is the
                                                                                            // twenty-first argument.
                                                                                            i =
                                                                                                R.id.qrButton
                                                                                            val eventActionButton =
                                                                                                ViewFinder.findChildView(
                                                                                                    i,
                                                                                                    view
                                                                                                ) as EventActionButton?
                                                                                            if (eventActionButton != null) {
                                                                                                // recommendedHeader must be a TextView and is the
                                                                                                // twenty-second argument. ProfileActionHandler case
                                                                                                // 5 hides a member of this name when the header list
                                                                                                // is empty.
                                                                                                i =
                                                                                                    R.id.recommendedHeader
                                                                                                val textView6 =
                                                                                                    ViewFinder.findChildView(
                                                                                                        i,
                                                                                                        view
                                                                                                    ) as TextView?
                                                                                                if (textView6 != null) {
                                                                                                    // recommendedViewPager is cast to ComposeView, not
                                                                                                    // to a pager class, and is the twenty-third
                                                                                                    // argument. ProfileActionHandler case 5 sets the
                                                                                                    // composition strategy and content on a member of
                                                                                                    // this name.
                                                                                                    i =
                                                                                                        R.id.recommendedViewPager
                                                                                                    val composeView =
                                                                                                        ViewFinder.findChildView(
                                                                                                            i,
                                                                                                            view
                                                                                                        ) as ComposeView?
                                                                                                    if (composeView != null) {
                                                                                                        // settingsButton, like logoutButton, must be a
                                                                                                        // LinearLayout. It is the twenty-fourth argument.
                                                                                                        i =
                                                                                                            R.id.settingsButton
                                                                                                        val linearLayout4 =
                                                                                                            ViewFinder.findChildView(
                                                                                                                i,
                                                                                                                view
                                                                                                            ) as LinearLayout?
                                                                                                        if (linearLayout4 != null) {
                                                                                                            // startNumber must be a TextView and is the
                                                                                                            // twenty-fifth argument.
                                                                                                            i =
                                                                                                                R.id.startNumber
                                                                                                            val textView7 =
                                                                                                                ViewFinder.findChildView(
                                                                                                                    i,
                                                                                                                    view
                                                                                                                ) as TextView?
                                                                                                            if (textView7 != null) {
                                                                                                                // startNumberLayout must be a LinearLayout and is
                                                                                                                // the twenty-sixth argument. The root is cast right
                                                                                                                // after this lookup succeeds.
                                                                                                                i =
                                                                                                                    R.id.startNumberLayout
                                                                                                                val linearLayout5 =
                                                                                                                    ViewFinder.findChildView(
                                                                                                                        i,
                                                                                                                        view
                                                                                                                    ) as LinearLayout?
                                                                                                                if (linearLayout5 != null) {
                                                                                                                    // The root cast runs between two lookups and does
                                                                                                                    // not change i. A root that is not an
                                                                                                                    // EventSwipeRefreshLayout throws ClassCastException,
                                                                                                                    // which no null check catches, so the missing-view
                                                                                                                    // throw below is not reached in that case.
                                                                                                                    val root =
                                                                                                                        view as EventSwipeRefreshLayout
                                                                                                                    // toolbarLayout must be present and must be a
                                                                                                                    // CollapsingToolbarLayout before the chain can reach
                                                                                                                    // the top-tab views.
                                                                                                                    i =
                                                                                                                        R.id.toolbarLayout
                                                                                                                    val collapsingToolbarLayout =
                                                                                                                        ViewFinder.findChildView(
                                                                                                                            i,
                                                                                                                            view
                                                                                                                        ) as CollapsingToolbarLayout?
                                                                                                                    if (collapsingToolbarLayout != null) {
                                                                                                                        // topSpace must be a Space widget and is required in
                                                                                                                        // the same way as toolbarLayout.
                                                                                                                        i =
                                                                                                                            R.id.topSpace
                                                                                                                        val space =
                                                                                                                            ViewFinder.findChildView(
                                                                                                                                i,
                                                                                                                                view
                                                                                                                            ) as Space?
                                                                                                                        if (space != null) {
                                                                                                                            // topTab must be a LinearLayout and is the
                                                                                                                            // twenty-eighth argument.
                                                                                                                            i =
                                                                                                                                R.id.topTab
                                                                                                                            val linearLayout6 =
                                                                                                                                ViewFinder.findChildView(
                                                                                                                                    i,
                                                                                                                                    view
                                                                                                                                ) as LinearLayout?
                                                                                                                            if (linearLayout6 != null) {
                                                                                                                                // topTabText must be a TextView. It is the last
                                                                                                                                // lookup and the twenty-ninth argument.
                                                                                                                                i =
                                                                                                                                    R.id.topTabText
                                                                                                                                val textView8 =
                                                                                                                                    ViewFinder.findChildView(
                                                                                                                                        i,
                                                                                                                                        view
                                                                                                                                    ) as TextView?
                                                                                                                                if (textView8 != null) {
                                                                                                                                    // This line runs only when all 31 lookups returned
                                                                                                                                    // non-null. root is passed as the first argument and
                                                                                                                                    // again as the twenty-seventh, between
                                                                                                                                    // startNumberLayout and topTab.
                                                                                                                                    return FragmentProfileEventBinding(
                                                                                                                                        root,
                                                                                                                                        frameLayout,
                                                                                                                                        textView,
                                                                                                                                        recyclerView,
                                                                                                                                        appBarLayout,
                                                                                                                                        imageView,
                                                                                                                                        imageView2,
                                                                                                                                        cardView,
                                                                                                                                        imageView3,
                                                                                                                                        view2,
                                                                                                                                        bottomContent,
                                                                                                                                        eventProfileStateButton,
                                                                                                                                        view3,
                                                                                                                                        view4,
                                                                                                                                        textView2,
                                                                                                                                        linearLayout,
                                                                                                                                        textView3,
                                                                                                                                        linearLayout2,
                                                                                                                                        textView4,
                                                                                                                                        linearLayout3,
                                                                                                                                        eventActionButton,
                                                                                                                                        textView6,
                                                                                                                                        composeView,
                                                                                                                                        linearLayout4,
                                                                                                                                        textView7,
                                                                                                                                        linearLayout5,
                                                                                                                                        root,
                                                                                                                                        linearLayout6,
                                                                                                                                        textView8
                                                                                                                                    )
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Control gets here by falling out of whichever check failed, and i still holds that
        // lookup's id. getResourceName turns it into the package:type/entry form, so, for example,
        // a missing topTab gives a message whose name ends in id/topTab. No partial binding is
        // ever returned.
        throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(i)))
    }
}
