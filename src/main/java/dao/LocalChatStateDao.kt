package dao

/** What the app keeps of each chat on this device only (e.g. what was last read). */
interface LocalChatStateDao
