package nu.veldezo.event_core.gps_tracking

import android.Manifest
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Location
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.dao.ParticipantDao
import app.event.display.GpsLiveTrackingSession
import app.repository.GpsLiveTrackingRepository
import app.repository.ParticipantRepository
import app.util.common.AppUtils
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import events.tracx.jungfraumarathon.R
import java.time.ZonedDateTime
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.GpsSessionState
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.data.model.TimingLoopType
import nu.veldezo.event_core.util.Logger
import nu.veldezo.shared.data.network.Status

/**
 * Foreground service that uses the phone as the own participant's timing device: while the stored
 * GPS session is started it follows the phone's location, adds up the distance covered, and sends a
 * passing for each timing loop the [timelineValidator] finds passed. A paused session stops the
 * location updates, a deleted session (or the race being over) ends the service.
 */
class GpsTrackingService : Service(), LifecycleOwner {

    /** How the session finds passed timing loops: by the distance covered or by the loops' places. */
    enum class Type {
        DISTANCE,
        TIMELINE,
    }

    /** What the service takes from the app's singleton component. */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface Dependencies {
        fun gpsLiveTrackingRepository(): GpsLiveTrackingRepository

        fun participantRepository(): ParticipantRepository

        fun participantDao(): ParticipantDao
    }

    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    lateinit var gpsLiveTrackingRepository: GpsLiveTrackingRepository
    lateinit var participantRepository: ParticipantRepository
    lateinit var participantDao: ParticipantDao

    lateinit var gpsTrackingSession: GpsLiveTrackingSession

    /** The last accepted fix; null after a fix was rejected, so no distance is added across it. */
    var lastLocation: Location? = null

    /** Metres covered since the session started. */
    var distance = 0.0

    val timelineValidator = TimelineValidator { if (::gpsTrackingSession.isInitialized) gpsTrackingSession else null }

    /** Loops whose passing is being sent, so a fix arriving meanwhile does not send it twice. */
    private val pendingLoops = mutableSetOf<Long>()

    private var requestingUpdates = false
    private var observedParticipantId: Long? = null
    private var observedParticipant: LiveData<Participant>? = null

    private val locationRequest: LocationRequest =
        LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL_MILLIS)
            .setMinUpdateIntervalMillis(UPDATE_INTERVAL_MILLIS)
            .build()

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            result.lastLocation?.let { onLocationFix(it) }
        }
    }

    private val participantObserver = Observer<Participant?> { participant ->
        // The end-of-tracking check runs only once the participant's race state is AFTER.
        if (participant != null && participant.state.raceState == RaceState.AFTER) {
            checkForgotGpsTrackingEnd()
        }
    }

    override fun onCreate() {
        super.onCreate()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        val dependencies = EntryPointAccessors.fromApplication(applicationContext, Dependencies::class.java)
        gpsLiveTrackingRepository = dependencies.gpsLiveTrackingRepository()
        participantRepository = dependencies.participantRepository()
        participantDao = dependencies.participantDao()

        lifecycleScope.launch {
            gpsLiveTrackingRepository.observeSession().collect { onSession(it) }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        try {
            ServiceCompat.startForeground(
                this,
                NOTIFICATION_ID,
                buildNotification(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION,
            )
        } catch (e: SecurityException) {
            // A location service may not run in the foreground without the location permission.
            Logger.shared.warn("GPS tracking service not started: ${e.message}")
            stopSelf()
            return START_NOT_STICKY
        }
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        return null
    }

    override fun onDestroy() {
        removeLocationUpdates()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }

    /**
     * A new session starts counting from zero; a paused one stops the updates, a missing one ends
     * the service.
     */
    fun onSession(session: GpsLiveTrackingSession?) {
        if (session == null) {
            Logger.shared.debug("No GPS session. Stopping the GPS tracking service.")
            removeLocationUpdates()
            stopSelf()
            return
        }
        if (!::gpsTrackingSession.isInitialized || gpsTrackingSession.id != session.id) {
            distance = 0.0
            lastLocation = null
        }
        gpsTrackingSession = session
        observeParticipant(session.participantId)
        when (session.state) {
            GpsSessionState.Started -> requestLocationUpdates()
            GpsSessionState.Paused -> {
                removeLocationUpdates()
                lastLocation = null
            }
        }
    }

    /**
     * One location fix: fixes less accurate than 250 m are ignored; otherwise the distance is added
     * and a passed timing loop is sent (loops with uploadPassing) or recorded at once.
     */
    fun onLocationFix(fix: Location) {
        if (!::gpsTrackingSession.isInitialized) return
        var location: Location? = fix
        if (Math.max(25.0f, fix.accuracy) <= 250.0f) {
            val sessionId = gpsTrackingSession.id
            val previousLocation = lastLocation
            val now = AppUtils.currentUtcDateTime()
            if (previousLocation != null) {
                distance += fix.distanceTo(previousLocation).toDouble()
            }
            val loop = timelineValidator.findTimeline(fix, now, gpsTrackingSession.lastPassing, distance)
            if (loop != null) {
                Logger.shared.debug("Timeline ${loop.name} found. Sending passing.")
                if (loop.uploadPassing) {
                    val passing = LastGpsPassing(loop, now, gpsTrackingSession.lastPassing.progressFor(loop, now))
                    lifecycleScope.launch { sendPassing(passing, loop, sessionId, now) }
                } else {
                    handleTimingLoop(loop)
                }
            }
        } else {
            Logger.shared.debug("Accuracy exceeded 250.0. Ignoring location.")
            location = null
        }
        lastLocation = location
    }

    /**
     * Sends the passing of [loop] at [time] for the session's participant; once the server accepts
     * it, it becomes the session's last passing (only while session [sessionId] is still the
     * stored one).
     */
    suspend fun sendPassing(passing: LastGpsPassing, loop: TimingLoop, sessionId: Long, time: ZonedDateTime) {
        if (!pendingLoops.add(loop.id)) return
        try {
            val participantId = gpsTrackingSession.participantId
            val result = participantRepository.updatePassingTime(participantId, time, false, false)
            when (result.status) {
                Status.SUCCESS -> savePassing(passing, sessionId)
                Status.ERROR -> Logger.shared.warn("Passing at ${loop.name} not sent: ${result.error?.code}")
            }
        } finally {
            pendingLoops.remove(loop.id)
        }
    }

    /** Records a passed loop that is not sent to the server. */
    fun handleTimingLoop(loop: TimingLoop) {
        val now = AppUtils.currentUtcDateTime()
        val passing = LastGpsPassing(loop, now, gpsTrackingSession.lastPassing.progressFor(loop, now))
        val sessionId = gpsTrackingSession.id
        lifecycleScope.launch { savePassing(passing, sessionId) }
    }

    /**
     * The participant's race is over while the phone still tracks: the session is ended, which
     * stops the service.
     */
    fun checkForgotGpsTrackingEnd() {
        if (!::gpsTrackingSession.isInitialized) return
        Logger.shared.debug("Race over for participant ${gpsTrackingSession.participantId}. Ending GPS tracking.")
        lifecycleScope.launch { gpsLiveTrackingRepository.deleteAllSessions() }
    }

    /** A passing at the finish ends the session; any other one is stored as its last passing. */
    private suspend fun savePassing(passing: LastGpsPassing, sessionId: Long) {
        val stored = gpsLiveTrackingRepository.getSession() ?: return
        if (stored.id != sessionId) return
        if (passing.timingLoop.type == TimingLoopType.FINISH) {
            gpsLiveTrackingRepository.deleteAllSessions()
        } else {
            gpsLiveTrackingRepository.saveSession(stored.copy(lastPassing = passing))
        }
    }

    private fun observeParticipant(participantId: Long) {
        if (observedParticipantId == participantId) return
        observedParticipantId = participantId
        observedParticipant?.removeObserver(participantObserver)
        val liveParticipant = participantDao.observeById(participantId)
        observedParticipant = liveParticipant
        liveParticipant.observe(this, participantObserver)
    }

    private fun requestLocationUpdates() {
        if (requestingUpdates) return
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        if (!granted) {
            Logger.shared.warn("No location permission. Stopping the GPS tracking service.")
            stopSelf()
            return
        }
        requestingUpdates = true
        LocationServices.getFusedLocationProviderClient(this)
            .requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
    }

    private fun removeLocationUpdates() {
        if (!requestingUpdates) return
        requestingUpdates = false
        LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback)
    }

    private fun buildNotification() =
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_live_tracking)
            .setContentTitle(getString(R.string.notification_channel_name_gps_tracking))
            .setContentText(getString(R.string.notification_channel_description_gps_tracking))
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(
                packageManager.getLaunchIntentForPackage(packageName)?.let {
                    PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE)
                }
            )
            .build()

    companion object {
        /** The channel EventApplication creates for this service's notification. */
        const val CHANNEL_ID = "gps_tracking"
        const val NOTIFICATION_ID = 2501
        const val UPDATE_INTERVAL_MILLIS = 2500L

        /** Starts the service in the foreground; it runs while a GPS session is stored. */
        @JvmStatic
        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, GpsTrackingService::class.java))
        }

        @JvmStatic
        fun stop(context: Context) {
            context.stopService(Intent(context, GpsTrackingService::class.java))
        }
    }
}

/**
 * Whether a passing of this loop is sent to the server: hidden loops only advance the session
 * locally.
 */
val TimingLoop.uploadPassing: Boolean
    get() = !isHidden
