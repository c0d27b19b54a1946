package changes

/** A change to one stored chat entity, as the chat service reports it. */
data class EntityChange<T>(val type: Type, val entity: T) {
    enum class Type {
        INSERTED,
        UPDATED,
        DELETED,
    }
}
