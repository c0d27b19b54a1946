/*
 * Forwards Animator lifecycle callbacks to one of several behaviours and casts the two untyped
 * targets to whatever that behaviour needs. Kind 0 clears a camera controller's animator on cancel
 * or end and runs an optional callback on end. Kind 1 adds the animation to second's n on start
 * and removes it from both targets on end. Kind 2 forwards start, end and cancel to first, with
 * second as the view. Any other kind acts only on end. A kind paired with the wrong targets throws
 * ClassCastException at its first callback.
 */
package app.tracking

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import camera.CameraAnimationController

// kind selects which set of callbacks this listener applies to its two targets
class AnimatorCallbackAdapter(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : AnimatorListenerAdapter() {

    /**
     * Fixes kind 1 and swaps the argument order, so runningAnimators becomes first and transition
     * becomes second.
     */
    constructor(transition: j3.u, runningAnimators: m0.e_2) : this(1, runningAnimators, transition)

    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            0 -> (first as CameraAnimationController).animator = null
            2 -> (first as n2.e0_2).onAnimationCancel(second as View?)
            else -> super.onAnimationCancel(animation)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            // Android calls onAnimationEnd after onAnimationCancel, so a cancelled kind-0
            // animation still runs its callback here.
            0 -> {
                (first as CameraAnimationController).animator = null
                // A null second means there is no callback to run.
                val callback = second as Function0<*>?
                callback?.invoke()
            }

            1 -> {
                (first as m0.e_2).remove(animation)
                (second as j3.u).n.remove(animation)
            }

            2 -> (first as n2.e0_2).onAnimationEnd(second as View?)
            else -> {
                // Kinds other than 0 to 2 require first to be an n2.l0_2 and second a View or
                // null.
                val insetsAnimation = first as n2.l0_2
                insetsAnimation.a.d(1.0f)
                n2.h0_2.e(second as View?, insetsAnimation)
            }
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            1 -> (second as j3.u).n.add(animation)
            2 -> (first as n2.e0_2).onAnimationStart(second as View?)
            else -> super.onAnimationStart(animation)
        }
    }
}
