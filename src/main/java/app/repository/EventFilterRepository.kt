package app.repository

import androidx.lifecycle.LiveData
import app.dao.LiveDaos
import app.event.display.EventFilter

class EventFilterRepository(
    val eventFilterDao: LiveDaos
) {

    /**
     * Emits null while no filter is stored.
     */
    fun observeFilter(): LiveData<EventFilter?> {
        return eventFilterDao.observeFilter()


    }

    /**
     * Persists the filter through the DAO.
     */
    suspend fun saveFilter(filter: EventFilter) {
        eventFilterDao.insert(filter)
    }

    /**
     * Brings the observed filter up to date: the database checks its tables for changes now, and
     * observeFilter emits the stored filter again when it changed.
     */
    fun refresh() {
        eventFilterDao.query.invalidationTracker.refreshVersionsAsync()
    }
}
