package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import app.event.display.GpsLiveTrackingSession

/** The stored GPS session as LiveData: null while the phone tracks no one. */
fun GpsLiveTrackingRepository.liveTrackingState(): LiveData<GpsLiveTrackingSession?> = observeSession().asLiveData()
