/*
 * Reconciles the stored invitations with a new list, matched by id: unknown ids are inserted,
 * changed ones updated, and stored ones missing from the list deleted.
 */
package app.chat.sync

import dao.InvitationDao
import entities.InvitationEntity

class InvitationSyncer(val invitationDao: InvitationDao,
                       chatService: ChatService) {
    fun syncInvitations(newInvitations: List<InvitationEntity>) {
        // Each matched id is removed from this map, so whatever is left afterwards is deleted.
        val existingInvitations = invitationDao.all.associateBy { it.id }.toMutableMap()
        newInvitations.forEach { invitationEntity: InvitationEntity ->
            val existingInvitation = existingInvitations[invitationEntity.id]
            if (existingInvitation != null) {
                existingInvitations.remove(existingInvitation.id)
                // Relies on entity equality, so an unchanged row causes no write.
                if (existingInvitation != invitationEntity) {
                    invitationDao.update(invitationEntity)
                }
            } else {
                invitationDao.insert(invitationEntity)
            }
        }
        if (existingInvitations.isNotEmpty()) {
            existingInvitations.values.forEach { invitationEntity: InvitationEntity ->
                invitationDao.delete(invitationEntity)
            }
        }
    }
}
