package dao

import model.EventTypeTranslation

/** The stored translations of chat event types. */
interface EventTypeDao {
    fun getAll(): List<EventTypeTranslation>

    fun insert(row: EventTypeTranslation)

    fun update(row: EventTypeTranslation)

    fun delete(row: EventTypeTranslation)
}
