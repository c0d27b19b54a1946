package app.repository

import app.api.AthleteApi
import app.dao.WeatherDao
import app.session.Clock

class ContactRepository(
    val contactApi: AthleteApi,
    val contactInfoDao: WeatherDao,
) {
    /**
     * Only reads stored data; nothing here calls contactApi. Clock is read per call.
     */
    fun observeContactInfo() = contactInfoDao.observeById(Clock.now())
}
