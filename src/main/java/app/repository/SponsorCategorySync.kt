/*
 * Fetches sponsor categories for Clock.now(), deletes stored rows with the fetched ids, inserts
 * the fetched list and returns it; other stored categories stay.
 */
package app.repository

import app.session.Clock
import nu.veldezo.event_core.data.model.SponsorCategory

class SponsorCategorySync(private val repository: SponsorRepository) {
    suspend fun sync(): List<SponsorCategory> {
        val categories = repository.sponsorApi.fetchSponsorCategories(Clock.now())
        val categoryIds = categories.map { it.id }
        repository.sponsorCategoryDao.deleteCategories(categoryIds)
        repository.sponsorCategoryDao.insertCategories(categories)
        return categories
    }
}
