/*
 * Fetches events matching the pincode through the owner's event API, passing the pincode as given,
 * including null.
 */
package app.repository

class FetchByEncodedPincode(
    private val owner: EventRepository,
    private val pincode: String?,
) {
    suspend operator fun invoke() =
        owner.eventApi.fetchByPincode(pincode)
}
