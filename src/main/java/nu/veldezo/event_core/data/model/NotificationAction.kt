package nu.veldezo.event_core.data.model

import android.os.Parcelable

/**
 * What opening a notification does. Parcelable, because the action travels in the launch intent's
 * extras.
 */
interface NotificationAction : Parcelable
