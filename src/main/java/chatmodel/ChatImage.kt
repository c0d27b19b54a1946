package chatmodel

import java.util.Date

/** A picture of a chat message: where it is, when it last changed, and its size in pixels. */
data class ChatImage(
    val url: String?,
    val updatedAt: Date = Date(0),
    val width: Int = 0,
    val height: Int = 0,
) {
    /** The key the picture is cached under: its url and version. */
    val cacheKey: String get() = "$url@${updatedAt.time}"
}
