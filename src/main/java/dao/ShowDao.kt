package dao

import entities.ShowEntity

/** The shows (the organisers' flows) of the stored chats. */
interface ShowDao {
    /** The show with [id], or null when none is stored. */
    fun findById(id: Long): ShowEntity?
}
