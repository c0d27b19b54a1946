package nu.veldezo.shared.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One page of a list the API serves in pages. pagination is null when the response carries none;
 * its next link is the URL of the following page.
 */
@JsonClass(generateAdapter = true)
data class PagedCollection<T>(
    @Json(name = "items") val items: List<T>,
    @Json(name = "pagination") val pagination: Pagination? = null,
)
