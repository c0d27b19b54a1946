// Stand-in backend's data (invented content, not the real service's): the files under stubs/server/data and what requests change.
package standin.backend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

typealias Obj = MutableMap<String, Any?>

/**
 * The stand-in's content, read once from the JSON files (events, races, participants, passings,
 * timelines, shortcuts, rankings, POIs, sponsors, contacts, notifications, countries, event collections, weather
 * stations, followers and seeded profiles), and the state requests change, kept in memory per bearer token: the profile,
 * the followed participants, the linked participant, event settings and push tokens.
 */
class BackendData(private val read: (String) -> String) {
    private fun list(name: String): List<Obj> = (parse(read(name)) as List<*>).map {
        @Suppress("UNCHECKED_CAST")
        it as Obj
    }

    val events = list("events")
    val races = list("races")
    val participants = list("participants")
    val passings = list("passings")
    val timelines = list("timelines")
    val pois = list("pois")
    val sponsors = list("sponsors")
    val contacts = list("contacts")
    val notifications = list("notifications")
    val countries = list("countries")
    val weather = list("weather")
    val followers = list("followers").toMutableList()
    val shortcuts = list("shortcuts")
    val collections = list("collections")
    val rankings = list("rankings")

    /** What the server keeps for one bearer token; [profile] is null until the profile is created. */
    class Caller(val token: String) {
        var profile: Obj? = null
        val following = LinkedHashSet<Long>()
        var linkedParticipant: Long? = null
        val settings: Obj = LinkedHashMap()
        val eventSettings = HashMap<Long, Obj>()
        val pushTokens = ArrayList<Map<String, Any?>>()
        var avatar: ByteArray? = null
    }

    val callers = LinkedHashMap<String, Caller>()
    private var lastProfileId = 9500L
    /** (event, participant) pairs whose GPS monitoring was started. */
    val monitored = LinkedHashSet<Pair<Long, Long>>()

    init {
        list("profiles").forEach { seed ->
            caller(seed["token"] as String).apply {
                @Suppress("UNCHECKED_CAST")
                profile = seed["profile"] as Obj
                (seed["following"] as List<*>).forEach { following += (it as Number).toLong() }
            }
        }
    }

    fun caller(token: String): Caller = callers.getOrPut(token) { Caller(token) }

    fun newProfileId(): Long = ++lastProfileId

    fun event(id: Long): Obj? = events.firstOrNull { it.long("id") == id }
    fun race(id: Long?): Obj? = races.firstOrNull { it.long("id") == id }
    fun racesOf(eventId: Long): List<Obj> = races.filter { it.long("eventId") == eventId }
    fun participant(id: Long): Obj? = participants.firstOrNull { it.long("id") == id }
    fun eventIdOf(participant: Map<String, Any?>): Long? = race(participant.long("raceId"))?.long("eventId")
    fun participantsOf(eventId: Long): List<Obj> = participants.filter { eventIdOf(it) == eventId }

    companion object {
        private val json: JsonAdapter<Any> = Moshi.Builder().build().adapter(Any::class.java)

        /** The data files under stubs/server/data, on the test class path under stand-in-backend/. */
        @JvmStatic
        fun load(): BackendData = BackendData { name ->
            val stream = BackendData::class.java.getResourceAsStream("/stand-in-backend/$name.json")
                ?: error("stand-in-backend/$name.json is not on the class path")
            stream.use { String(it.readBytes()) }
        }

        /** JSON text as maps, lists, strings, booleans and numbers (whole numbers as Long). */
        fun parse(text: String): Any? = normalize(json.fromJson(text))

        fun write(value: Any?): String = json.toJson(value)

        private fun normalize(value: Any?): Any? = when (value) {
            is Map<*, *> -> value.entries.associateTo(LinkedHashMap<String, Any?>()) { it.key as String to normalize(it.value) }
            is List<*> -> value.mapTo(ArrayList()) { normalize(it) }
            is Double -> if (value % 1.0 == 0.0 && kotlin.math.abs(value) < 1e15) value.toLong() else value
            else -> value
        }
    }
}

fun Map<String, Any?>.long(key: String): Long? = (this[key] as? Number)?.toLong()
fun Map<String, Any?>.text(key: String): String? = this[key]?.toString()
