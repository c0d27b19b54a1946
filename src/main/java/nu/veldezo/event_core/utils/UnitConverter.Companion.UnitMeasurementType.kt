/*
 * Measurement systems, each carrying the lowercase string form it stores.
 */
package nu.veldezo.event_core.utils

enum class UnitMeasurementType(val rawValue: String) {
    METRIC("metric"),
    IMPERIAL("imperial"),
    UNKNOWN("unknown")
}
