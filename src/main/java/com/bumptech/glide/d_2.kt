package com.bumptech.glide

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import models.ArticleClickTarget
import models.ClickTarget
import models.DetailClickTarget
import models.HomeClickTarget
import models.NoClickTarget
import models.ProfileClickTarget
import org.json.JSONException
import org.json.JSONObject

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

    /**
     * Where a push notification's click_target_data points. The payload is a JSON object whose
     * "type" is "article" (with the article's "id"), "detail" (with the item's "id" and, when it
     * has one, its "parent_id"), "home" or "profile", e.g. {"type":"detail","id":12,"parent_id":3}.
     * No payload, one that is not such an object, or an unknown type points nowhere.
     */
    @JvmStatic
    fun n(data: String?): ClickTarget {
        if (data.isNullOrBlank()) return NoClickTarget
        val json = try {
            JSONObject(data)
        } catch (e: JSONException) {
            return NoClickTarget
        }
        return when (json.optString("type").lowercase()) {
            "article" -> ArticleClickTarget(json.optLong("id", 0L))
            "detail" -> {
                if (!json.has("id")) return NoClickTarget
                val parentId = if (json.isNull("parent_id")) null else json.optLong("parent_id")
                DetailClickTarget(json.optLong("id"), parentId)
            }
            "home" -> HomeClickTarget
            "profile" -> ProfileClickTarget
            else -> NoClickTarget
        }
    }
}
