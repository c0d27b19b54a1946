/*
 * Holds the contact API and DAO; observing reads the stored entry for Clock.now(), and sync runs
 * ContactInfoLoader.load through g_2.i.
 */
package app.repository

import androidx.camera.core.impl.utils.executor.g_2
import app.api.AthleteApi
import app.dao.WeatherDao
import app.session.Clock

class ContactRepository(
    val contactApi: AthleteApi,
    val contactInfoDao: WeatherDao,
) {
    fun observeContactInfo() = contactInfoDao.observeById(Clock.now())

    suspend fun sync() = g_2.i(ContactInfoLoader(this)::load)
}
