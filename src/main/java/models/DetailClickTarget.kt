package models

/**
 * A notification that opens the detail screen of an item, within its parent when it has one.
 */
data class DetailClickTarget(val id: Long, val parentId: Long?) : ClickTarget()
