package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass

/**
 * The organiser's contact details of an event.
 */
@JsonClass(generateAdapter = false)
data class ContactInfo(
    val title: String? = null,
    val description: String? = null,
    val address: Address = Address(),
    val website: String? = null,
    val url: String? = null,
    val privacyPolicy: String? = null,
    val socialLinks: List<SocialLink> = emptyList(),
) {

    /**
     * The organiser's postal address; each part may be missing.
     */
    @JsonClass(generateAdapter = false)
    data class Address(
        val name: String? = null,
        val street: String? = null,
        val houseNumber: String? = null,
        val postalCode: String? = null,
        val city: String? = null,
        val country: String? = null,
    )
}
