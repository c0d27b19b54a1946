/*
 * Drives a banner that slides down from above the screen into view and back up, with an optional
 * auto-hide. The showing and hiding flags gate the animations, so show() is ignored while a show
 * or hide is in progress and hide() is ignored while hiding. Both flags reset only when the hide
 * animation ends. A main-thread scope runs the auto-hide timer; it is cancelled and the flags are
 * cleared when the root view detaches, through AttachStateListener kind 0. The setters fill in the
 * message, subtitle and close icon.
 */
package app.ui.overlay

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import databinding.ShieldBannerBinding
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nu.veldezo.event_core.util.Logger
import util.ViewUtils.dpToPx

class ShieldBanner(
    private val container: ViewGroup,
    val binding: ShieldBannerBinding,
) {
    companion object {
        /**
         * Places the banner 500 dp above its resting position, off screen.
         */
        private val HIDDEN_TRANSLATION_Y = -(dpToPx(500)).toFloat()

        /** The resting position's translationY. */
        val defaultOffset = 0f
    }

    /**
     * Read only when show() starts, so it must be set before show() to take effect.
     */
    var autoHideEnabled = false
    var hideJob: Job? = null

    val scope = MainScope()
    var showing = false
    var hiding = false

    init {
        (binding.root as FrameLayout).run {
            // Cancel pending work once the banner's root view is detached
            if (!isAttachedToWindow) {
                // If the root is not attached when the banner is built, the scope is cancelled at
                // once and no listener is added; coroutines launched in a cancelled scope do not
                // run.
                Logger.log("DETACHED")
                scope.cancel()
                showing = false
                hiding = false
            } else addOnAttachStateChangeListener(
                AttachStateListener(
                    this,
                    this@ShieldBanner,
                    0
                )
            )
            // The banner starts out hidden above the screen.
            translationY = HIDDEN_TRANSLATION_Y
        }
        binding.buttonClose.setOnClickListener {
            this.hide()
        }
    }

    fun show() {
        if (showing || hiding) return
        showing = true
        // Cancels any earlier timer so it cannot hide the newly shown banner.
        hideJob?.cancel()
        hideJob = null
        (binding.root as FrameLayout).animate()
            .setDuration(300L)
            .translationY(0f)
        if (autoHideEnabled) {
            // For example, show() at 0 ms slides the banner in by 300 ms, hide() starts at 4000 ms
            // and it is off screen again by about 4300 ms.
            hideJob = scope.launch {
                delay(4000L)
                hide()
            }
        }
    }

    fun hide() {
        // Does not check showing, so hide() on an already hidden banner still animates to the
        // hidden position and cycles the flags.
        if (hiding) return
        hiding = true
        (binding.root as FrameLayout).animate()
            .setDuration(300L)
            .translationY(HIDDEN_TRANSLATION_Y)
            .withEndAction {
                // Because the flags clear only here, show() calls made during the 300 ms slide-up
                // are ignored.
                showing = false
                hiding = false
            }
    }

    fun setMessage(message: String) {
        (binding.text as TextView).run {
            // The message view is always made visible, even for an empty string.
            visibility = View.VISIBLE
            text = message
        }
    }

    fun setSubtitle(subtitle: String) {
        binding.subtitle.run {
            // An empty subtitle hides the view, unlike the message.
            isVisible = subtitle.isNotEmpty()
            text = subtitle
        }
    }

    fun setMessageRes(@StringRes messageId: Int) {
        setMessage(container.context.getString(messageId))
    }

    fun setCloseIcon() {
        (binding.icon as ImageView).setImageDrawable(
            container.context.getDrawable(
                R.drawable.ic_close_shield
            )
        )
    }
}
