/*
 * Fetches one continent's countries by passing its key to the country API; nothing is stored.
 */
package app.repository

import nu.veldezo.event_core.data.model.Continent

class CountryLoader(
    private val repository: CountryRepository,
    private val continent: Continent,
) {
    suspend fun load() = repository.countryApi.fetchCountries(continent.key)
}
