/*
 * Turns an inflated compare-screen root view into a FragmentCompareBinding. It looks up each
 * required child view by id and fails with the resource name of the first one that is absent.
 * BINDER is one shared function-reference instance that can be passed wherever a View-to-binding
 * function is expected. invoke checks the ids in a fixed order, records the id currently being
 * checked in missingId, and builds the binding only once every lookup has succeeded.
 */
package compare

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentContainerView

import com.github.lzyzsd.circleprogress.DonutProgress
import com.google.android.material.card.MaterialCardView

import events.tracx.jungfraumarathon.R

import kotlin.jvm.internal.FunctionReferenceImpl

import nu.veldezo.event_core.components.EventActionButton
import nu.veldezo.event_core.components.EventProfileStateButton
import nu.veldezo.event_core.databinding.FragmentCompareBinding

import app.views.ViewLookup

/**
 * The constructor arguments only go to FunctionReferenceImpl, which uses them to describe the
 * referenced function (arity, owner class, name, JVM signature). All binding work happens in
 * invoke.
 */
class CompareBinder(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), (View) -> Any? {

    /**
     * Each lookup result is cast to its expected view type. A child with that id but another type
     * therefore fails with ClassCastException, not with the missing-view message.
     */
    override operator fun invoke(view: View): FragmentCompareBinding {
        // Id of the first required view that could not be found
        var missingId = R.id.close
        // A null lookup leaves this block early through return@run, while missingId still holds
        // that id. The return inside the block leaves invoke itself, so the code after the block
        // runs only when a view is missing.
        run {
            val close = ViewLookup.findChildViewById(R.id.close, view) as EventActionButton? ?: return@run
            // missingId is updated before each lookup so that the error names exactly the view not
            // found. For example, if close and compareDisclaimer exist but compareToCategory does
            // not, missingId is R.id.compareToCategory when the block exits.
            missingId = R.id.compareDisclaimer
            // Lookups whose result is discarded still make that view required. Its absence stops
            // the binding even though the binding object never receives it.
            ViewLookup.findChildViewById(R.id.compareDisclaimer, view) as ComposeView? ?: return@run
            missingId = R.id.compareToCategory
            ViewLookup.findChildViewById(R.id.compareToCategory, view) as ComposeView? ?: return@run
            missingId = R.id.compareToEvent
            ViewLookup.findChildViewById(R.id.compareToEvent, view) as ComposeView? ?: return@run
            missingId = R.id.compareToMySetGoal
            ViewLookup.findChildViewById(R.id.compareToMySetGoal, view) as ComposeView? ?: return@run
            missingId = R.id.compareToTracx
            ViewLookup.findChildViewById(R.id.compareToTracx, view) as ComposeView? ?: return@run
            missingId = R.id.compareWithFavourites
            ViewLookup.findChildViewById(R.id.compareWithFavourites, view) as ComposeView? ?: return@run
            missingId = R.id.followButton
            val followButton = ViewLookup.findChildViewById(R.id.followButton, view) as EventProfileStateButton? ?: return@run
            missingId = R.id.image
            val image = ViewLookup.findChildViewById(R.id.image, view) as ImageView? ?: return@run
            missingId = R.id.imageContainer
            ViewLookup.findChildViewById(R.id.imageContainer, view) as CardView? ?: return@run
            missingId = R.id.initials
            val initials = ViewLookup.findChildViewById(R.id.initials, view) as TextView? ?: return@run
            missingId = R.id.map
            val map = ViewLookup.findChildViewById(R.id.map, view) as FragmentContainerView? ?: return@run
            missingId = R.id.progress
            ViewLookup.findChildViewById(R.id.progress, view) as DonutProgress? ?: return@run
            missingId = R.id.raceReplayArrow
            ViewLookup.findChildViewById(R.id.raceReplayArrow, view) as ImageView? ?: return@run
            missingId = R.id.raceReplayCard
            val raceReplayCard = ViewLookup.findChildViewById(R.id.raceReplayCard, view) as MaterialCardView? ?: return@run
            missingId = R.id.raceReplayClickTarget
            val raceReplayClickTarget = ViewLookup.findChildViewById(R.id.raceReplayClickTarget, view) as FrameLayout? ?: return@run
            missingId = R.id.raceReplayHeader
            ViewLookup.findChildViewById(R.id.raceReplayHeader, view) as TextView? ?: return@run
            missingId = R.id.selectedParticipantCard
            val selectedParticipantCard = ViewLookup.findChildViewById(R.id.selectedParticipantCard, view) as MaterialCardView? ?: return@run
            missingId = R.id.selectedParticipantHeader
            ViewLookup.findChildViewById(R.id.selectedParticipantHeader, view) as TextView? ?: return@run
            missingId = R.id.selectedParticipantName
            val selectedParticipantName = ViewLookup.findChildViewById(R.id.selectedParticipantName, view) as TextView? ?: return@run
            missingId = R.id.selectedParticipantTime
            val selectedParticipantTime = ViewLookup.findChildViewById(R.id.selectedParticipantTime, view) as TextView? ?: return@run
            missingId = R.id.subscribeTracxPlusBottomSheet
            ViewLookup.findChildViewById(R.id.subscribeTracxPlusBottomSheet, view) as ComposeView? ?: return@run
            missingId = R.id.toolbar
            val toolbar = ViewLookup.findChildViewById(R.id.toolbar, view) as LinearLayout? ?: return@run
            missingId = R.id.tryTracxPlus
            ViewLookup.findChildViewById(R.id.tryTracxPlus, view) as ComposeView? ?: return@run
            // Only twelve of the looked-up views are passed, in the constructor's order. The root
            // is cast to ScrollView, so a root of another type throws ClassCastException here,
            // after all children were found.
            return FragmentCompareBinding(
                view as ScrollView,
                close,
                followButton,
                image,
                initials,
                map,
                raceReplayCard,
                raceReplayClickTarget,
                selectedParticipantCard,
                selectedParticipantName,
                selectedParticipantTime,
                toolbar,
            )
        }
        // getResourceName gives the full package:type/entry name of the id, which makes the
        // message readable instead of a raw integer.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    companion object {
        @JvmField
        val BINDER = CompareBinder(
            1,
            FragmentCompareBinding::class.java,
            "bind",
            "bind(Landroid/view/View;)Lnu/veldezo/event_core/databinding/FragmentCompareBinding;",
            0
        )
    }
}
