package models

import app.tracking.RaceMapData

/**
 * The tracking map's content once the race and its points of interest are loaded.
 */
data class Loaded(val data: RaceMapData) : tracking.LoadState
