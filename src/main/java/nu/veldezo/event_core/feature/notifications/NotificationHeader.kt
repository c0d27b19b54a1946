/*
 * Two section headers for the notifications list, each holding its title string resource.
 */
package nu.veldezo.event_core.feature.notifications

import androidx.annotation.StringRes
import events.tracx.jungfraumarathon.R

enum class NotificationHeader(@StringRes val textRes: Int) {
    RECENT(R.string.notification_header_recent),
    EARLIER(R.string.notification_header_earlier)
}
