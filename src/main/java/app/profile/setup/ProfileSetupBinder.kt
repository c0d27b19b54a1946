/*
 * Turns an inflated profile-setup root view into a FragmentProfileSetupBinding by looking up the
 * back button, pager, page indicator, start-number info button and toolbar in that order. Each
 * lookup is null-checked before the next one runs. The root must be a ConstraintLayout or the
 * final cast throws. When a view is absent, a NullPointerException names the first id not found; a
 * found view of the wrong class fails its cast instead.
 */
package app.profile.setup

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import nu.veldezo.event_core.databinding.FragmentProfileSetupBinding
import com.rd.PageIndicatorView
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.components.EventActionButton

object ProfileSetupBinder : Function1<View, FragmentProfileSetupBinding> {
    override fun invoke(view: View): FragmentProfileSetupBinding {
        // missingId is set before each lookup, so on failure it holds the id being checked; with
        // back and pager present but no indicator it ends as R.id.pagerIndicator.
        var missingId = R.id.back
        val back = Li.l_2.w(R.id.back, view) as EventActionButton?
        if (back != null) {
            missingId = R.id.pager
            val pager = Li.l_2.w(R.id.pager, view) as ViewPager2?
            if (pager != null) {
                missingId = R.id.pagerIndicator
                val pagerIndicator = Li.l_2.w(R.id.pagerIndicator, view) as PageIndicatorView?
                if (pagerIndicator != null) {
                    missingId = R.id.startNumberInfo
                    val startNumberInfo = Li.l_2.w(R.id.startNumberInfo, view) as EventActionButton?
                    if (startNumberInfo != null) {
                        missingId = R.id.toolbar
                        val toolbar = Li.l_2.w(R.id.toolbar, view) as FrameLayout?
                        if (toolbar != null) {
                            return FragmentProfileSetupBinding(
                                view as ConstraintLayout,
                                back,
                                pager,
                                pagerIndicator,
                                startNumberInfo,
                                toolbar,
                            )
                        }
                    }
                }
            }
        }
        // getResourceName gives the package-qualified name, so the message ends like
        // package:id/pagerIndicator.
        throw NullPointerException(
            "Missing required view with ID: ".concat(
                view.getResources().getResourceName(missingId),
            ),
        )
    }
}
