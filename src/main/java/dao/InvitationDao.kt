package dao

import entities.InvitationEntity

/** The stored invitations of the app's user to chats. */
interface InvitationDao {
    val all: List<InvitationEntity>

    fun insert(row: InvitationEntity)

    fun update(row: InvitationEntity)

    fun delete(row: InvitationEntity)
}
