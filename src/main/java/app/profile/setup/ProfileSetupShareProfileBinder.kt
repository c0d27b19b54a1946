/*
 * Builds a FragmentProfileSetupShareProfileBinding from the inflated share-profile root by looking
 * up twenty-one ids in a fixed order, each only after the previous one was found. Thirteen of the
 * found views, plus the root cast to ScrollView, become the binding's fourteen arguments. The
 * other eight (the four digit cards, followButton, gpsReminder, imageContainer and progress) are
 * checked for presence only. The first id not found ends the chain and is named in a
 * NullPointerException, while a found view of the wrong class fails its cast with a
 * ClassCastException instead.
 */
package app.profile.setup

import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import nu.veldezo.event_core.databinding.FragmentProfileSetupShareProfileBinding
import com.github.lzyzsd.circleprogress.DonutProgress
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.components.EventButton
import nu.veldezo.event_core.components.EventProfileStateButton

/**
 * A stateless singleton implementing Function1, so it can be passed wherever a View-to-binding
 * function is expected; missingId is local, so separate calls share no state.
 */
object ProfileSetupShareProfileBinder :
    Function1<View, FragmentProfileSetupShareProfileBinding> {
    /**
     * The view passed in must be a ScrollView, since it is cast for the binding's first argument
     * only after every lookup succeeds; a wrong root type fails at that last step.
     */
    override fun invoke(view: View): FragmentProfileSetupShareProfileBinding {
        // missingId is set to each id just before its lookup, so when a check fails it still holds
        // that id; if description is absent it stays R.id.description.
        var missingId = R.id.codeHeader
        val codeHeader = Li.l_2.w(R.id.codeHeader, view) as TextView?
        if (codeHeader != null) {
            missingId = R.id.content
            val content = Li.l_2.w(R.id.content, view) as ConstraintLayout?
            if (content != null) {
                missingId = R.id.description
                val description = Li.l_2.w(R.id.description, view) as TextView?
                if (description != null) {
                    // The four PIN digits come in pairs: each digit TextView is found and kept,
                    // then its card is checked right after it, digit1 before digit1Card and so on
                    // up to digit4Card.
                    missingId = R.id.digit1
                    val digit1 = Li.l_2.w(R.id.digit1, view) as TextView?
                    if (digit1 != null) {
                        missingId = R.id.digit1Card
                        // The card is checked but not kept; a missing digit1Card still aborts
                        // binding even though digit1 was found.
                        if ((Li.l_2.w(R.id.digit1Card, view) as CardView?) != null) {
                            missingId = R.id.digit2
                            val digit2 = Li.l_2.w(R.id.digit2, view) as TextView?
                            if (digit2 != null) {
                                missingId = R.id.digit2Card
                                if ((Li.l_2.w(R.id.digit2Card, view) as CardView?) != null) {
                                    missingId = R.id.digit3
                                    val digit3 = Li.l_2.w(R.id.digit3, view) as TextView?
                                    if (digit3 != null) {
                                        missingId = R.id.digit3Card
                                        if ((Li.l_2.w(R.id.digit3Card, view) as CardView?) != null) {
                                            missingId = R.id.digit4
                                            val digit4 = Li.l_2.w(R.id.digit4, view) as TextView?
                                            if (digit4 != null) {
                                                missingId = R.id.digit4Card
                                                if ((Li.l_2.w(R.id.digit4Card, view) as CardView?) != null) {
                                                    // After digit4Card the chain moves to the buttons:
                                                    // finishButton is kept, while followButton, checked
                                                    // next, only has to exist.
                                                    missingId = R.id.finishButton
                                                    val finishButton = Li.l_2.w(R.id.finishButton, view) as EventButton?
                                                    if (finishButton != null) {
                                                        missingId = R.id.followButton
                                                        // If followButton is present it must be an
                                                        // EventProfileStateButton, otherwise the cast throws
                                                        // before the null check runs.
                                                        if ((Li.l_2.w(R.id.followButton, view) as EventProfileStateButton?) != null) {
                                                            missingId = R.id.gpsReminder
                                                            // gpsReminder is required as a TextView but not
                                                            // passed on, so removing it from the layout breaks
                                                            // binding even though the binding never holds it.
                                                            if ((Li.l_2.w(R.id.gpsReminder, view) as TextView?) != null) {
                                                                missingId = R.id.image
                                                                val image = Li.l_2.w(R.id.image, view) as ImageView?
                                                                if (image != null) {
                                                                    missingId = R.id.imageContainer
                                                                    // imageContainer is checked after image, so when
                                                                    // both are missing the error names image, not its
                                                                    // container.
                                                                    if ((Li.l_2.w(R.id.imageContainer, view) as CardView?) != null) {
                                                                        missingId = R.id.initials
                                                                        val initials = Li.l_2.w(R.id.initials, view) as TextView?
                                                                        if (initials != null) {
                                                                            missingId = R.id.name
                                                                            val name = Li.l_2.w(R.id.name, view) as TextView?
                                                                            if (name != null) {
                                                                                missingId = R.id.pinFlow
                                                                                // pinFlow is a ConstraintLayout Flow helper that the
                                                                                // binding keeps; it is looked up like any other
                                                                                // view.
                                                                                val pinFlow = Li.l_2.w(R.id.pinFlow, view) as Flow?
                                                                                if (pinFlow != null) {
                                                                                    missingId = R.id.progress
                                                                                    // If progress is present it must be a DonutProgress,
                                                                                    // but it is only checked for presence.
                                                                                    if ((Li.l_2.w(R.id.progress, view) as DonutProgress?) != null) {
                                                                                        missingId = R.id.shareButton
                                                                                        // shareButton is the last id; finding it is what
                                                                                        // lets the constructor run.
                                                                                        val shareButton = Li.l_2.w(R.id.shareButton, view) as EventButton?
                                                                                        if (shareButton != null) {
                                                                                            // The argument order is the binding's constructor
                                                                                            // order: the root first, then the kept views in the
                                                                                            // order they were looked up.
                                                                                            return FragmentProfileSetupShareProfileBinding(
                                                                                                view as ScrollView,
                                                                                                codeHeader,
                                                                                                content,
                                                                                                description,
                                                                                                digit1,
                                                                                                digit2,
                                                                                                digit3,
                                                                                                digit4,
                                                                                                finishButton,
                                                                                                image,
                                                                                                initials,
                                                                                                name,
                                                                                                pinFlow,
                                                                                                shareButton,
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
        // Reached only when some lookup returned null, and only the first gap is reported: with
        // both digit2 and shareButton absent, the message names digit2, e.g. package:id/digit2.
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                view.getResources().getResourceName(missingId),
            ),
        )
    }
}
