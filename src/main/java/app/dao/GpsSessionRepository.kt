package app.dao

import app.event.display.GpsLiveTrackingSession
import kotlinx.coroutines.flow.Flow

/**
 * The GPS live tracking session DAO (GpsSessionDao is its body): the one session the phone tracks
 * for, stored, observed and cleared.
 */
interface GpsSessionRepository {
    fun observeSession(): Flow<GpsLiveTrackingSession?>

    suspend fun getSession(): GpsLiveTrackingSession?

    suspend fun saveGpsSession(gpsLiveTrackingSession: GpsLiveTrackingSession)

    suspend fun deleteAllGpsSessions()
}
