package models

/**
 * A notification that opens an article; an id of 0 or less means none was given.
 */
data class ArticleClickTarget(val articleId: Long) : ClickTarget()
