package enums

/** Where the chat's sync with the chat service stands. */
enum class SyncState {
    NONE,
    SYNCING,
    SYNCED,
    FAILED,
}
