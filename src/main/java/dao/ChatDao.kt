package dao

import model.ChatData

/** The chat channels the app's user is in. */
interface ChatDao {
    /** The chat with [id], or null when none is stored. */
    fun findById(id: Long): ChatData?
}
