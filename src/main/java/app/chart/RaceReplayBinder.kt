/*
 * Builds a FragmentRaceReplayBinding from an inflated root view, exposed as a function reference
 * to FragmentRaceReplayBinding.bind so it can stand wherever a View-to-binding function is
 * expected. Lookups run in a fixed order, each nested inside the success of the previous one. The
 * first missing view ends the chain with a NullPointerException naming that view's resource.
 */
package app.chart

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.cardview.widget.CardView
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import nu.veldezo.event_core.databinding.FragmentRaceReplayBinding
import nu.veldezo.event_core.databinding.ReplayControlsBinding
import events.tracx.jungfraumarathon.R
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl
import nu.veldezo.event_core.components.EventActionButton
import app.views.ViewLookup as ViewFinder

/**
 * The superclass arguments describe the referenced function: arity 1, owner class, name and JVM
 * signature.
 */
object RaceReplayBinder : FunctionReferenceImpl(
    1,
    FragmentRaceReplayBinding::class.java,
    "bind",
    "bind(Landroid/view/View;)Lnu/veldezo/event_core/databinding/FragmentRaceReplayBinding;",
    0
), Function1<View, Any?> {
    override fun invoke(p1: View): FragmentRaceReplayBinding
    {
        // The id of the view that is looked up last is reported when one is missing
        var id = R.id.close
        val close = ViewFinder.findChild(R.id.close, p1) as EventActionButton?
        if (close != null)
        {
            id = R.id.controls
            // controls is bound into its own ReplayControlsBinding as soon as it is found, before
            // the remaining views are checked.
            val controls = ViewFinder.findChild(R.id.controls, p1)
            if (controls != null)
            {
                val controlsBinding = ReplayControlsBinding.bind(controls)
                id = R.id.fullScreenButton
                val fullScreenButton = ViewFinder.findChild(R.id.fullScreenButton, p1) as MaterialButton?
                if (fullScreenButton != null)
                {
                    id = R.id.lineGraph
                    val lineGraph = ViewFinder.findChild(R.id.lineGraph, p1) as ComposeView?
                    if (lineGraph != null)
                    {
                        id = R.id.map
                        val map = ViewFinder.findChild(R.id.map, p1) as FragmentContainerView?
                        if (map != null)
                        {
                            id = R.id.mapCard
                            // mapCard and toolbar must exist but are not kept; only their presence
                            // is checked.
                            if (ViewFinder.findChild(R.id.mapCard, p1) as CardView? != null)
                            {
                                id = R.id.participantRecycler
                                val participantRecycler =
                                    ViewFinder.findChild(R.id.participantRecycler, p1) as RecyclerView?
                                if (participantRecycler != null)
                                {
                                    // The root must be a ScrollView. Any other type fails here
                                    // with a ClassCastException rather than the missing-view
                                    // error.
                                    val root = p1 as ScrollView
                                    id = R.id.toolbar
                                    if (ViewFinder.findChild(R.id.toolbar, p1) as LinearLayout? != null)
                                    {
                                        // root fills both the first and the last constructor slot.
                                        return FragmentRaceReplayBinding(
                                            root,
                                            close,
                                            controlsBinding,
                                            fullScreenButton,
                                            lineGraph,
                                            map,
                                            participantRecycler,
                                            root
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if close, controls and fullScreenButton are found but lineGraph is not, id
        // still holds R.id.lineGraph and the message ends with that resource name.
        throw NullPointerException("Missing required view with ID: ".plus(p1.resources.getResourceName(
            id
        )))
    }
}
