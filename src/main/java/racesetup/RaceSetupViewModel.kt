package racesetup

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import app.repository.RaceRepository
import nu.veldezo.event_core.data.model.Race

/** The race of the screen's "raceId" argument, as stored (again whenever the race changes). */
class RaceSetupViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val raceRepository: RaceRepository,
) : ViewModel() {

    val raceId: LiveData<Long> = savedStateHandle.getLiveData("raceId", -1L)

    val race: LiveData<Race?> = raceId.switchMap { raceRepository.getRace(it) }
}
