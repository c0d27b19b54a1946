/*
 * Picks the RemoteServiceWrapper call for an event type and returns its ServiceResult; the when
 * has no else branch, so a new EventType value would stop it compiling.
 */
package ondevice

import com.facebook.appevents.AppEvent
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper.EventType

/** Sends app events to the on-device receiver service, by [EventType]. */
object RemoteEventService {
    @JvmStatic
    fun sendEvents(type: EventType, applicationId: String, events: List<AppEvent>): RemoteServiceWrapper.ServiceResult =
        when (type) {
            EventType.CUSTOM_APP_EVENTS -> RemoteServiceWrapper.sendCustomEvents(applicationId, events)
            // The events list goes unused here: an install event sends only the application id.
            EventType.MOBILE_APP_INSTALL -> RemoteServiceWrapper.sendInstallEvent(applicationId)
        }
}
