/*
 * Makes the stored publishers match a new list by id: it inserts new ids, updates changed entries
 * and deletes stored entries absent from the list.
 */
package app.chat.sync

import dao.PublisherDao
import entities.PublisherEntity

class PublisherSyncer(val publisherDao: PublisherDao) {
    fun syncPublishers(newPublishers: List<PublisherEntity>) {
        val existingPublishers = publisherDao.all.associateBy { it.id }.toMutableMap()
        newPublishers.forEach { publisherEntity: PublisherEntity ->
            val existingMessage = existingPublishers[publisherEntity.id]
            // Removing the match marks it as kept. A repeated id in newPublishers finds it already
            // gone and is inserted again.
            if (existingMessage != null) existingPublishers.remove(existingMessage.id)
            if (existingMessage != null) {
                if (existingMessage != publisherEntity) {
                    publisherDao.update(publisherEntity)
                }
            } else {
                publisherDao.insert(publisherEntity)
            }
        }
        if (existingPublishers.isNotEmpty()) existingPublishers.values.forEach { publisherDao.delete(it) }
    }
}
