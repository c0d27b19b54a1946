/*
 * Runs one on-device app-event step on whatever thread executes it: type 0 hands the event to
 * OnDeviceEventProcessor, and any other type sends it as a one-element list of custom app events
 * through RemoteEventService. Before each call CrashGuard is checked for the class involved and
 * the step is skipped if that class is flagged; any Throwable is reported to CrashGuard against
 * that class instead of propagating.
 */
package app.events

import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper.EventType
import crashshield.CrashGuard
import com.facebook.appevents.AppEvent as EventDao
import com.facebook.appevents.ondeviceprocessing.OnDeviceProcessingManager
import ondevice.RemoteEventService

class OnDeviceEventTask : Runnable {
    val applicationId: String
    val event: EventDao
    val type: Int

    constructor(applicationId: String, event: EventDao, type: Int) {
        this.applicationId = applicationId
        this.event = event
        this.type = type
    }

    override fun run() {
        when (this.type) {
            0 -> {
                if (CrashGuard.isCrashing(OnDeviceEventProcessor::class.java)) return

                try {
                    OnDeviceEventProcessor.processEvent(this.applicationId, this.event)
                } catch (th: Throwable) {
                    CrashGuard.handleThrowable(OnDeviceEventProcessor::class.java, th)
                }
            }

            else -> {
                if (CrashGuard.isCrashing(OnDeviceProcessingManager::class.java)) return
                try {
                    val eventList = listOf(this.event)
                    // The inner guard and catch attribute failures of the send to
                    // RemoteEventService, while the outer catch attributes anything else to
                    // OnDeviceProcessingManager.
                    if (CrashGuard.isCrashing(RemoteEventService::class.java)) return
                    try {
                        RemoteEventService.sendEvents(EventType.CUSTOM_APP_EVENTS, this.applicationId, eventList)
                    } catch (th2: Throwable) {
                        CrashGuard.handleThrowable(RemoteEventService::class.java, th2)
                    }
                } catch (th3: Throwable) {
                    CrashGuard.handleThrowable(OnDeviceProcessingManager::class.java, th3)
                }
            }
        }
    }
}
