/*
 * Kinds of measured quantity, with UNKNOWN for anything else.
 */
package nu.veldezo.event_core.utils

enum class UnitType {
    DISTANCE,
    SPEED,
    TEMPERATURE,
    VOLUME,
    TIME_DISTANCE,
    PRESSURE,
    UNKNOWN
}
