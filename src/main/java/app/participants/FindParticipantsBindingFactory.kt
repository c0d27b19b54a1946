/*
 * Builds the find-participants screen binding from an inflated root view by looking up each
 * required child by id, from the app bar through the swipe-refresh layout. The lookups are nested
 * let blocks, so the binding is returned only from the innermost one, once every view was found;
 * the root itself is cast to CoordinatorLayout. Any lookup that returns null drops out of all the
 * blocks to the single throw at the end.
 */
package app.participants

import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FragmentFindParticipantsBinding
import app.views.ViewLookup
import com.google.android.material.appbar.AppBarLayout
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.components.EventActionButton
import nu.veldezo.event_core.components.EventSwipeRefreshLayout

object FindParticipantsBindingFactory : (View) -> FragmentFindParticipantsBinding {
    override fun invoke(p0: View): FragmentFindParticipantsBinding {
        // Updated before each lookup, so at the throw it holds the id of the first view that was
        // missing; for example, if back is absent it still equals R.id.back.
        var id = R.id.appBarLayout
        (ViewLookup.findView(R.id.appBarLayout, p0) as AppBarLayout?)?.let { appBarLayout ->
            id = R.id.arrow
            (ViewLookup.findView(R.id.arrow, p0) as ImageView?)?.let { arrow ->
                id = R.id.back
                (ViewLookup.findView(R.id.back, p0) as EventActionButton?)?.let { back ->
                    id = R.id.race_recycler
                    (ViewLookup.findView(R.id.race_recycler, p0) as RecyclerView?)?.let { raceRecycler ->
                        id = R.id.recycler
                        (ViewLookup.findView(R.id.recycler, p0) as RecyclerView?)?.let { recycler ->
                            id = R.id.scrollToTopButton
                            (ViewLookup.findView(R.id.scrollToTopButton, p0) as CardView?)?.let { scrollToTopButton ->
                                id = R.id.search
                                (ViewLookup.findView(R.id.search, p0) as EventActionButton?)?.let { search ->
                                    id = R.id.swipeRefresh
                                    (ViewLookup.findView(R.id.swipeRefresh, p0) as EventSwipeRefreshLayout?)?.let { swipeRefresh ->
                                        return FragmentFindParticipantsBinding(p0 as CoordinatorLayout, appBarLayout, arrow, back, raceRecycler, recycler, scrollToTopButton, search, swipeRefresh)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(p0.resources.getResourceName(id)))
    }
}
