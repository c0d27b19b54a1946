/*
 * Starts StandInBackend on its default port and reads its raw JSON over HttpURLConnection. The
 * test checks that events come three to a page out of five in total, that following the next link
 * gives the last two with no further next link, and that an unknown event id answers 404. use
 * closes the backend even when an assertion fails.
 */
package standin.backend

import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class StandInBackendTest {

    private fun get(url: String): Pair<Int, Map<*, *>> {
        val connection = URL(url).openConnection() as HttpURLConnection
        // HttpURLConnection's inputStream throws for statuses of 400 and above, so those bodies
        // are read from errorStream.
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        // The parsed body is cast to a map, and its numbers come back as Long, which is why the
        // ids are compared as 101L and so on.
        return connection.responseCode to BackendData.parse(stream.use { String(it.readBytes()) }) as Map<*, *>
    }

    @Test
    fun eventsComeInPagesFollowingTheNextLink_andAnUnknownEventIs404() = StandInBackend.start().use { backend ->
        val (status, first) = get("${backend.apiUrl}events?page=1")
        assertEquals(200, status)
        assertEquals(listOf(101L, 102L, 103L), (first["items"] as List<*>).map { (it as Map<*, *>)["id"] })
        val pagination = first["pagination"] as Map<*, *>
        assertEquals(5L, pagination["total"])
        val next = (pagination["links"] as Map<*, *>)["next"] as String
        assertEquals("${backend.apiUrl}events?page=2", next)

        val second = get(next).second
        assertEquals(listOf(104L, 105L), (second["items"] as List<*>).map { (it as Map<*, *>)["id"] })
        // The last page carries no next link, which ends paging.
        assertNull(((second["pagination"] as Map<*, *>)["links"] as Map<*, *>)["next"])

        assertEquals(404, get("${backend.apiUrl}events/999").first)
    }
}
