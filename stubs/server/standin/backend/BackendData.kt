// Stand-in backend's data (invented content, not the real service's): the files under stubs/server/data and what requests change.
package standin.backend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

typealias Obj = MutableMap<String, Any?>

/**
 * The stand-in's content, read once from the JSON files (events, races, participants, passings,
 * timelines, shortcuts, rankings, POIs, sponsors, contacts, notifications, countries, event collections, weather
 * stations, followers, seeded profiles and accounts), and the state requests change, kept in memory per bearer token: the profile,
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

    /**
     * An account of the sign-in service: its credentials and the [caller] state its access tokens
     * act on (profile, following, ...); [mails] are the mails the service sent for it.
     */
    class Account(val caller: Caller, var email: String, var password: String) {
        val mails = ArrayList<String>()
    }

    val accounts = ArrayList<Account>()
    /** Each refresh token handed out, with the access token it was handed out with and its account. */
    val sessions = HashMap<String, Pair<String, Account>>()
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
        // The seeded accounts sign in to the state of the seeded token they name.
        list("accounts").forEach { seed ->
            accounts += Account(caller(seed["token"] as String), seed["email"] as String, seed["password"] as String)
        }
    }

    fun caller(token: String): Caller = callers.getOrPut(token) { Caller(token) }

    fun newProfileId(): Long = ++lastProfileId

    fun account(email: String?): Account? = accounts.firstOrNull { it.email.equals(email, ignoreCase = true) }

    /** A new access and refresh token for [account]; requests with the access token act on its caller state. */
    fun newSession(account: Account): Map<String, String> {
        val access = "access-" + java.util.UUID.randomUUID()
        val refresh = "refresh-" + java.util.UUID.randomUUID()
        callers[access] = account.caller
        sessions[refresh] = access to account
        return mapOf("token" to access, "refresh_token" to refresh)
    }

    /** Ends the session of [access]: its token no longer acts on the account. */
    fun endSession(access: String) {
        callers.remove(access)
        sessions.values.removeIf { it.first == access }
    }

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
