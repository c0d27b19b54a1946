package A1

import androidx.annotation.IdRes
import androidx.navigation.NavController

/** Navigation by action id. */
object s_2 {
    /**
     * Follows the action [actionId] when the current destination (or the graph) has it; a tap
     * that arrives after the screen has already moved on is ignored instead of throwing.
     */
    @JvmStatic
    fun u(@IdRes actionId: Int, navController: NavController) {
        val destination = navController.currentDestination
        val known = destination?.getAction(actionId) != null ||
            (destination == null && navController.graph.getAction(actionId) != null)
        if (known) navController.navigate(actionId)
    }

    /** Same as [u]. */
    @JvmStatic
    fun navigate(@IdRes actionId: Int, navController: NavController) = u(actionId, navController)
}
