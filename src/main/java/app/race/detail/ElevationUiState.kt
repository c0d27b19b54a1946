package app.race.detail

import app.event.display.ElevationPoint

/**
 * UI model exposing the elevation profile data for the ElevationChart.
 *
 * @param elevationPoints points of the elevation profile
 * @param maxElevation maximum elevation on the route
 * @param minElevation minimum elevation on the route
 * @param elevationGain elevation gain along the route
 */
data class ElevationUiState(
    val elevationPoints: List<ElevationPoint> = emptyList(),
    val maxElevation: Double = 0.0,
    val minElevation: Double = 0.0,
    val elevationGain: Double = 0.0
)
