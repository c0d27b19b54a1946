package dao

import entities.PublisherEntity

/** The stored organisers that publish chats. */
interface PublisherDao {
    val all: List<PublisherEntity>

    fun insert(row: PublisherEntity)

    fun update(row: PublisherEntity)

    fun delete(row: PublisherEntity)
}
