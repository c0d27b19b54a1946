/*
 * Three constants classify a slope as going down, going up or staying level.
 */
package nu.veldezo.event_core.feature.timetable

enum class ElevationGainSlope {
    DOWNHILL, UPHILL, FLAT
}
