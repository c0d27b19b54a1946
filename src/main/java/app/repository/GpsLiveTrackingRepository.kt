/*
 * Passes live-tracking session reads, saves and deletes straight through to the session store, and
 * adds start and pause transitions built on a read followed by a save.
 */
package app.repository

import app.dao.GpsSessionRepository
import kotlinx.coroutines.flow.Flow
import app.event.display.GpsLiveTrackingSession
import nu.veldezo.event_core.data.model.GpsSessionState

class GpsLiveTrackingRepository(
    private val gpsLiveTrackingSessionDao: GpsSessionRepository,
) {

    fun observeSession(): Flow<GpsLiveTrackingSession?> {
        return gpsLiveTrackingSessionDao.observeSession()
    }

    suspend fun getSession(): GpsLiveTrackingSession? {
        return gpsLiveTrackingSessionDao.getSession()
    }

    /**
     * With no stored session this does nothing; otherwise it saves a copy that differs only in
     * state, which is set to Started.
     */
    suspend fun startSession() {
        getSession()?.let {
            gpsLiveTrackingSessionDao.saveGpsSession(
                it.copy(
                    state = GpsSessionState.Started,
                ),
            )
        }
    }

    /**
     * Same read, copy and save as startSession, with the state set to Paused.
     */
    suspend fun pauseSession() {
        getSession()?.let {
            gpsLiveTrackingSessionDao.saveGpsSession(
                it.copy(
                    state = GpsSessionState.Paused,
                ),
            )
        }
    }

    suspend fun saveSession(session: GpsLiveTrackingSession) {
        gpsLiveTrackingSessionDao.saveGpsSession(session)
    }

    suspend fun deleteAllSessions() {
        gpsLiveTrackingSessionDao.deleteAllGpsSessions()
    }

}
