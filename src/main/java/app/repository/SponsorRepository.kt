/*
 * Holds the sponsor API and category DAO that SponsorCategorySync uses.
 */
package app.repository

import app.api.SettingsApi
import app.dao.SponsorCategoryDao

class SponsorRepository(
    val sponsorApi: SettingsApi,
    val sponsorCategoryDao: SponsorCategoryDao,
)
