package models

/**
 * A notification without a click target, or with one the app does not read.
 */
data object NoClickTarget : ClickTarget()
