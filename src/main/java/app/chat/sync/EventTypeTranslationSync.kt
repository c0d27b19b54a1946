package app.chat.sync

import com.garnoro.close.model.transfer.EventTypeTranslationKey
import dao.EventTypeDao
import model.EventTypeTranslation

/**
 * Brings the stored event-type translations in line with the given complete set: new ones are
 * inserted, changed ones are updated (keeping the stored id) and ones no longer present are deleted.
 */
internal class EventTypeTranslationSync(
    private val eventTypeDao: EventTypeDao
) {
    fun syncEventTypeTranslations(newEventTypeTranslations: List<EventTypeTranslation>) {
        // If two incoming entries share an event type and language, the later one wins.
        val incomingByKey = newEventTypeTranslations.associateBy { EventTypeTranslationKey(it.eventType, it.languageCode) }
        val storedByKey = eventTypeDao.getAll()
            .associateBy { EventTypeTranslationKey(it.eventType, it.languageCode) } as MutableMap<EventTypeTranslationKey, EventTypeTranslation>
        var changed = false
        for ((key, value) in incomingByKey) {
            val stored = storedByKey[key]
            if (stored != null) {
                // Matched keys are removed, so afterwards this map holds only stale entries to
                // delete.
                storedByKey.remove(key)
                // Entries equal to what is stored cause no write.
                if (stored == value) {
                    continue
                }
                // Gives the incoming entry the stored id so the update targets the existing row.
                value.id = stored.id
                eventTypeDao.update(value)
            } else {
                eventTypeDao.insert(value)
            }
            changed = true
        }
        if (storedByKey.isNotEmpty()) {
            for (stale in storedByKey.values) {
                eventTypeDao.delete(stale)
            }
            changed = true
        }
        if (changed) {
            newEventTypeTranslations.associateBy({ EventTypeTranslationKey(it.eventType, it.languageCode) }, { it.translation })
        }
    }
}
