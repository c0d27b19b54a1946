package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

/**
 * A news article of an event; type picks the screen it is shown in, and the button shows only
 * with both buttonText and buttonUrl.
 */
@JsonClass(generateAdapter = false)
data class Article(
    val id: Long,
    val type: ArticleType = ArticleType.GENERAL,
    val title: String? = null,
    val intro: String? = null,
    val content: String? = null,
    val imageUrl: String? = null,
    val date: ZonedDateTime? = null,
    val pinned: Boolean = false,
    val buttonText: String? = null,
    val buttonUrl: String? = null,
)
