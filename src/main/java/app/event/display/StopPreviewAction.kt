package app.event.display

/**
 * Stops a running route preview; as a single instance, match it by identity.
 */
data object StopPreviewAction : UiAction()
