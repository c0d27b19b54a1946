package nu.veldezo.event_core.data.model

/**
 * Picks the article screen: a general article or a featured one.
 */
enum class ArticleType {
    GENERAL,
    FEATURED
}
