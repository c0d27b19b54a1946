package com.bumptech.glide

import androidx.navigation.NavController
import androidx.navigation.NavDirections

/** Navigation helper of the app's screens. */
object d_2 {
    /**
     * Navigates with [directions] only when the current destination (or the graph) knows its
     * action, so a second tap while already on the way, or a tap from another screen, is ignored
     * instead of throwing.
     */
    @JvmStatic
    fun q(navController: NavController, directions: NavDirections) {
        val actionId = directions.actionId
        val destination = navController.currentDestination
        val known = destination?.getAction(actionId) != null ||
            (destination == null && navController.graph.getAction(actionId) != null)
        if (known) {
            navController.navigate(directions)
        }
    }
}
