/*
 * Fetches contact info keyed by Clock.now(), stores it in the DAO, then returns the fetched value.
 */
package app.repository

import app.session.Clock

class ContactInfoLoader(private val repository: ContactRepository) {
    suspend fun load() = repository.contactApi.fetchContactInfo(Clock.now()).also { info ->
        repository.contactInfoDao.insertContactInfo(info)
    }
}
