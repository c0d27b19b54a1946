package app.events

import com.facebook.appevents.AppEvent
import com.facebook.appevents.ondeviceprocessing.OnDeviceProcessingManager

/** Hands single app events to the Facebook SDK's on-device processing. */
object OnDeviceEventProcessor {
    /** Processes [event] of [applicationId] on the device (sent when on-device processing takes it). */
    @JvmStatic
    fun processEvent(applicationId: String, event: AppEvent) {
        OnDeviceProcessingManager.sendCustomEventAsync(applicationId, event)
    }
}
