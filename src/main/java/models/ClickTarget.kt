package models

/**
 * Where a push notification's click_target_data points: an article, a detail screen (an item with
 * its parent), the home or profile screen, or nowhere.
 */
sealed class ClickTarget
