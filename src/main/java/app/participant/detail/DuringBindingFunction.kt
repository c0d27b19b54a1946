/*
 * Builds ParticipantDetailDuringBinding from a root view by looking up each required child by id
 * in a fixed order. Before each lookup the id is stored in i10, so when a lookup returns null, i10
 * still names the view that was missing. A failed lookup skips every later lookup and leads to a
 * NullPointerException that carries that resource name. The object is also a FunctionReferenceImpl
 * of arity 1 pointing at ParticipantDetailDuringBinding.bind. That lets it be passed wherever a
 * View-to-binding function is expected.
 */
package app.participant.detail

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.views.ViewLookup as ViewFinder
import events.tracx.jungfraumarathon.R
import kotlin.jvm.internal.FunctionReferenceImpl
import nu.veldezo.event_core.components.EventButton
import nu.veldezo.event_core.databinding.ParticipantDetailDuringBinding

// Binds the during-race participant detail layout, failing on the first missing required view.
object DuringBindingFunction : FunctionReferenceImpl(
    1,
    ParticipantDetailDuringBinding::class.java,
    "bind",
    "bind(Landroid/view/View;)Lnu/veldezo/event_core/databinding/ParticipantDetailDuringBinding;",
    0,
), Function1<View, ParticipantDetailDuringBinding> {

    override fun invoke(p0: View): ParticipantDetailDuringBinding {
        // i10 starts at arrow, so a missing arrow reports arrow. A found view of the wrong type
        // throws ClassCastException at its cast instead of reaching the error report.
        var i10 = R.id.arrow
        // arrow is only checked for presence and is not passed to the binding. splitsTitle and
        // title are treated the same way.
        if (ViewFinder.find(R.id.arrow, p0) as ImageView? != null) {
            i10 = R.id.disclaimer
            val textView = ViewFinder.find(R.id.disclaimer, p0) as TextView?
            if (textView != null) {
                i10 = R.id.mellarelStatsRecycler
                val recyclerView = ViewFinder.find(R.id.mellarelStatsRecycler, p0) as RecyclerView?
                if (recyclerView != null) {
                    i10 = R.id.personalUrlPager
                    val composeView = ViewFinder.find(R.id.personalUrlPager, p0) as ComposeView?
                    if (composeView != null) {
                        i10 = R.id.rankingButton
                        val relativeLayout = ViewFinder.find(R.id.rankingButton, p0) as RelativeLayout?
                        if (relativeLayout != null) {
                            i10 = R.id.showOnMapButton
                            val eventButton = ViewFinder.find(R.id.showOnMapButton, p0) as EventButton?
                            if (eventButton != null) {
                                i10 = R.id.splits
                                val recyclerView2 = ViewFinder.find(R.id.splits, p0) as RecyclerView?
                                if (recyclerView2 != null) {
                                    i10 = R.id.splitsStartTime
                                    val textView2 = ViewFinder.find(R.id.splitsStartTime, p0) as TextView?
                                    if (textView2 != null) {
                                        i10 = R.id.splitsTitle
                                        // splitsTitle must exist but is not kept.
                                        if (ViewFinder.find(R.id.splitsTitle, p0) as TextView? != null) {
                                            i10 = R.id.statsRecycler
                                            val recyclerView3 = ViewFinder.find(R.id.statsRecycler, p0) as RecyclerView?
                                            if (recyclerView3 != null) {
                                                i10 = R.id.timeCounter
                                                val textView4 = ViewFinder.find(R.id.timeCounter, p0) as TextView?
                                                if (textView4 != null) {
                                                    i10 = R.id.title
                                                    // title must exist but is not kept.
                                                    if (ViewFinder.find(R.id.title, p0) as TextView? != null) {
                                                        i10 = R.id.unlockMessage
                                                        val textView6 = ViewFinder.find(R.id.unlockMessage, p0) as TextView?
                                                        if (textView6 != null) {
                                                            // This is reached only when all 13 lookups succeed.
                                                            // The root itself must be a ConstraintLayout, or
                                                            // this cast throws ClassCastException. The 10 kept
                                                            // views follow the root in lookup order, without
                                                            // arrow, splitsTitle and title.
                                                            return ParticipantDetailDuringBinding(
                                                                p0 as ConstraintLayout, textView, recyclerView,
                                                                composeView, relativeLayout, eventButton, recyclerView2,
                                                                textView2, recyclerView3, textView4, textView6,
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
        // Control reaches here after the first failed lookup. For example, if disclaimer is
        // absent, i10 is R.id.disclaimer and the exception message names that resource.
        val resourceNameForHelpfulNpe = p0.resources.getResourceName(i10)
        throw NullPointerException("Missing required view with ID: " + resourceNameForHelpfulNpe)
    }
}
