/*
 * Holds the country API that CountryLoader fetches through.
 */
package app.repository

import app.api.ClassificationApi

class CountryRepository(
    val countryApi: ClassificationApi,
)
