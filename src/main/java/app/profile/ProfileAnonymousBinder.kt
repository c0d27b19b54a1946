/*
 * Binds the signed-out profile layout to FragmentProfileAnonymousBinding through seven nested
 * lookups. Each lookup runs only if the previous one found its view. The id currently being looked
 * up is kept in i, so the NullPointerException at the end names the first missing view. Once every
 * view is found, the root is cast to ScrollView and passed as the first argument.
 */
package app.profile

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.databinding.FragmentProfileAnonymousBinding
import app.views.ViewLookup as ViewFinder
import com.rd.PageIndicatorView
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.components.EventActionButton
import nu.veldezo.event_core.components.EventActionTextButton
import nu.veldezo.event_core.components.EventButton

object ProfileAnonymousBinder : (View) -> FragmentProfileAnonymousBinding {
    override fun invoke(view: View): FragmentProfileAnonymousBinding {
        // The order of the assignments to i decides which id is reported. For example, if
        // createAccountButton and login are present but pager is missing, i holds R.id.pager when
        // control falls through to the throw.
        var i = R.id.createAccountButton
        val button = ViewFinder.findChildView(i, view) as EventButton?
        if (button != null) {
            i = R.id.login
            val eventActionTextButton = ViewFinder.findChildView(i, view) as EventActionTextButton?
            if (eventActionTextButton != null) {
                i = R.id.pager
                val viewPager2 = ViewFinder.findChildView(i, view) as ViewPager2?
                if (viewPager2 != null) {
                    i = R.id.pagerIndicator
                    // The indicator must be a PageIndicatorView. A view of any other type throws
                    // ClassCastException here rather than the missing-view error.
                    val pageIndicatorView = ViewFinder.findChildView(i, view) as PageIndicatorView?
                    if (pageIndicatorView != null) {
                        i = R.id.settings
                        val eventActionButton = ViewFinder.findChildView(i, view) as EventActionButton?
                        if (eventActionButton != null) {
                            i = R.id.text
                            val textView = ViewFinder.findChildView(i, view) as TextView?
                            if (textView != null) {
                                i = R.id.toolbar
                                // toolbar is looked up as a LinearLayout, not as a toolbar widget,
                                // so the layout must declare it that way.
                                val toolbar = ViewFinder.findChildView(i, view) as LinearLayout?
                                if (toolbar != null) {
                                    // The root cast runs only here, after all seven lookups
                                    // succeed. A root that is not a ScrollView throws
                                    // ClassCastException instead of the missing-view message.
                                    return FragmentProfileAnonymousBinding(
                                        view as ScrollView,
                                        button,
                                        eventActionTextButton,
                                        viewPager2,
                                        pageIndicatorView,
                                        eventActionButton,
                                        textView,
                                        toolbar
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns i into the package:type/entry form, so the message names the entry
        // of the view that failed.
        throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(i)))
    }
}
