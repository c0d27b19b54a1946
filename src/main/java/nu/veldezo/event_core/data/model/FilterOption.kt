package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass

/**
 * One option of a filter list: key is what the filter is set with, id identifies the option.
 */
@JsonClass(generateAdapter = false)
data class FilterOption(
    val id: Long,
    val key: String,
    val title: String? = null,
)
