package style

import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import app.session.Clock
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.global.Feature

/** The look of a participant's stats header: its colour and what its status button offers. */
object ProfileNumberNavigation {
    /** What the status button offers: the participant's status, or to unlock the live stats with the Plus feature. */
    enum class StatusButtonType(@StringRes val buttonTextRes: Int) {
        STATUS(R.string.participant_detail_status),
        UNLOCK(R.string.participant_detail_unlock),
    }

    @ColorInt
    fun primaryColor(): Int = Clock.primaryColor()

    /** Unlock while the event offers the Plus feature (no purchase is made in this app), else the status. */
    fun statusButtonType(): StatusButtonType =
        if (Feature.TRACX_PLUS.isEnabled()) StatusButtonType.UNLOCK else StatusButtonType.STATUS
}
