/*
 * Parcelable NotificationAction object with no state to carry across a parcel.
 */
package app.event.display

import kotlinx.parcelize.Parcelize
import nu.veldezo.event_core.data.model.NotificationAction

@Parcelize
object RefreshAction : NotificationAction
