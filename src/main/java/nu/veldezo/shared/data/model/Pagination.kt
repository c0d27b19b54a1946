package nu.veldezo.shared.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Paging state of a PagedCollection: total counts the items over all pages, and links.next is the
 * URL of the next page, null on the last page.
 */
@JsonClass(generateAdapter = true)
data class Pagination(
    @Json(name = "total") val total: Int,
    @Json(name = "links") val links: Links = Links(),
) {
    @JsonClass(generateAdapter = true)
    data class Links(
        @Json(name = "next") val next: String? = null,
    )
}
