package nu.veldezo.event_core.data.model

/**
 * The header of the explore screen; its rows match by subclass. No subclass is named anywhere in
 * the app.
 */
sealed class ExploreHeaderComponent
