/*
 * Searches events by pincode, sending it Base64-encoded from UTF-8 bytes with NO_WRAP so no line
 * breaks are added, and a limit of 30; the returned items are saved through the owner before the
 * page is returned.
 */
package app.repository

import android.util.Base64
import nu.veldezo.shared.data.model.PagedCollection

class ParticipantSearchFetch(
    private val owner: EventRepository,
    private val pincode: String?,
) {
    suspend operator fun invoke(): PagedCollection<*> {
        val result = owner.eventApi.search(
            code = pincode?.let {
                Base64.encodeToString(
                    it.toByteArray(Charsets.UTF_8),
                    Base64.NO_WRAP
                )
            },
            limit = 30,
        )
        owner.saveEvents(result.items)
        return result
    }
}
