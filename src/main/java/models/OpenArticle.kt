package models

import kotlinx.parcelize.Parcelize
import nu.veldezo.event_core.data.model.NotificationAction

/**
 * Opens the article with this id.
 */
@Parcelize
data class OpenArticle(val articleId: Long) : NotificationAction
