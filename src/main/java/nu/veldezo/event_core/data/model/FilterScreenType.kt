package nu.veldezo.event_core.data.model

/**
 * The kind of filter screen a filter option opens. No constant is named anywhere in the app.
 */
enum class FilterScreenType
