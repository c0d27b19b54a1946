package app.event.display

/**
 * A one-off instruction from a map screen's view model to its fragment, such as starting or
 * stopping the animated preview of a race route.
 */
sealed class UiAction
