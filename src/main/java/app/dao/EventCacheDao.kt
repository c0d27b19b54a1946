package app.dao

/**
 * The event cache DAO the DI graph hands ProfileRepository and NotificationRepository: the
 * per-event settings rows that EventRepository (the DAO body under its R8 name) reads and writes.
 */
typealias EventCacheDao = EventRepository
