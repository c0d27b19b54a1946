package app.ranking.nav

import android.net.Uri

/**
 * A ranking filter's selections written as the query text of the results request, e.g.
 * "gender=F&category=M40" (keys and values URL-encoded), so a filtered load can be run again.
 */
object RankingFilterQuery {
    @JvmStatic
    fun of(selections: Map<*, *>): String = selections.entries.joinToString("&") { (key, value) ->
        "${Uri.encode(key.toString())}=${Uri.encode(value.toString())}"
    }

    @JvmStatic
    fun selections(query: String): Map<String, String> = query.split('&')
        .filter { it.isNotEmpty() }
        .associate { part ->
            val key = part.substringBefore('=')
            Uri.decode(key) to Uri.decode(part.substringAfter('=', ""))
        }
}
