// Stand-in backend's paths (not the real service): the requests of the app's Retrofit interfaces in app/api, answered from BackendData.
package standin.backend

import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.Base64

/**
 * The paths of the app's Retrofit interfaces (see the tables in app/api/\*.kt), per host. Lists the
 * app pages through (events, participant search, timeline, notifications, followers, ranking
 * results) come in pages with a next link; participants are answered for the caller (followed, the caller's own); the caller is
 * the bearer token (the user's access token or the install id).
 */
class ApiRoutes(private val data: BackendData) {

    val api: List<Route> = listOf(
        Route("GET", "events") { call -> page(call, data.events.map(::eventOut), EVENTS_PAGE) },
        Route("GET", "events/search") { call -> searchEvents(call) },
        Route("GET", "events/overview") { _ -> Reply(200, eventsOverview()) },
        Route("GET", "events/{eventId}") { call -> Reply(200, eventOut(event(call), call)) },
        Route("GET", "events/{eventId}/overview") { call -> Reply(200, eventOut(event(call), call)) },
        Route("GET", "events/{eventId}/contact") { call ->
            Reply(200, data.contacts.firstOrNull { it.long("eventId") == event(call).long("id") }?.minus("eventId")
                ?: throw HttpError(404, "No contact for event ${call.id("eventId")}"))
        },
        Route("GET", "events/{eventId}/timeline") { call -> timeline(call) },
        Route("GET", "events/{eventId}/featured") { call ->
            val eventId = event(call).long("id")
            val updates = data.timelines.firstOrNull { it.long("eventId") == eventId }?.get("updates") as? List<*>
            Reply(200, updates.orEmpty().filter { (it as Map<*, *>)["type"] == "featured" })
        },
        Route("GET", "events/{eventId}/shortcuts") { call -> Reply(200, shortcutsOf(event(call).long("id")!!)) },
        Route("GET", "events/{eventId}/shortcuts/{shortcutId}") { call ->
            val eventId = event(call).long("id")
            val shortcut = data.shortcuts.firstOrNull { it.long("id") == call.id("shortcutId") && it.long("eventId") == eventId }
                ?: throw HttpError(404, "No shortcut ${call.id("shortcutId")} in event $eventId")
            // The page of a shortcut: its button opens the shortcut's link.
            Reply(200, shortcut.filterKeys { it in SHORTCUT_PAGE } + ("url" to shortcut["link"]))
        },
        Route("GET", "events/{eventId}/races/{raceId}/pois") { call -> Reply(200, data.pois.filter { it.long("eventId") == race(call).long("eventId") }.map { it - "eventId" }) },
        Route("GET", "events/{eventId}/sponsors") { call -> Reply(200, data.sponsors.filter { it.long("eventId") == event(call).long("id") }.map { it - "eventId" }) },
        Route("GET", "events/{eventId}/races") { call -> Reply(200, data.racesOf(event(call).long("id")!!).map { raceOut(it, call, false) }) },
        Route("GET", "events/{eventId}/races/{raceId}") { call -> Reply(200, raceOut(race(call), call, true)) },
        Route("GET", "events/{eventId}/races/{raceId}/timetable") { call -> Reply(200, race(call)["timetable"] ?: emptyList<Any>()) },
        Route("GET", "events/{eventId}/races/{raceId}/rankings") { call ->
            val raceId = race(call).long("id")
            Reply(200, data.rankings.filter { it.long("raceId") == raceId }.map { it - "only" })
        },
        Route("GET", "events/{eventId}/races/{raceId}/rankings/{rankingId}/results") { call -> rankingResults(call) },
        Route("GET", "events/{eventId}/races/{raceId}/live-timing") { call ->
            val raceId = race(call).long("id")
            passings { data.participant(it)?.long("raceId") == raceId }
        },
        Route("GET", "events/{eventId}/races/{raceId}/participants/find") { call -> Reply(200, participantOut(find(call), call)) },
        Route("GET", "events/{eventId}/races/{raceId}/participants/linked") { call ->
            val participant = find(call)
            caller(call).linkedParticipant = participant.long("id")
            Reply(200, participantOut(participant, call))
        },
        Route("GET", "events/{eventId}/participants") { call -> searchParticipants(call) },
        Route("GET", "events/{eventId}/participants/following") { call ->
            val eventId = event(call).long("id")!!
            following(call, eventId, withEvent = call.query["include"].orEmpty().split(',').contains("event"))
        },
        Route("GET", "events/{eventId}/participants/{participantId}") { call -> Reply(200, participantOut(eventParticipant(call), call)) },
        Route("GET", "events/{eventId}/participants/{participantId}/stats") { call -> Reply(200, eventParticipant(call)["stats"] ?: emptyList<Any>()) },
        Route("GET", "events/{eventId}/participants/{participantId}/splits") { call -> Reply(200, eventParticipant(call)["splits"] ?: emptyList<Any>()) },
        Route("GET", "events/{eventId}/participants/{participantId}/live-passings") { call ->
            val id = eventParticipant(call).long("id")
            passings { it == id }
        },
        Route("GET", "events/{eventId}/live-passings") { call ->
            val eventId = event(call).long("id")
            passings { participantId -> data.participant(participantId)?.let(data::eventIdOf) == eventId }
        },
        Route("GET", "events/{eventId}/results/{resultId}") { call ->
            val result = data.participant(call.id("resultId"))?.takeIf { data.eventIdOf(it) == event(call).long("id") }
                ?: throw HttpError(404, "No result ${call.id("resultId")}")
            Reply(200, participantOut(result, call))
        },
        Route("GET", "events/{eventId}/notifications") { call ->
            page(call, data.notifications.filter { it.long("eventId") == event(call).long("id") }.map { it - "eventId" }, NOTIFICATIONS_PAGE)
        },
        Route("GET", "events/{eventId}/notifications/unread") { call ->
            Reply(200, mapOf("count" to data.notifications.count { it.long("eventId") == event(call).long("id") && it["read"] != true }))
        },
        Route("PATCH", "events/{eventId}/settings") { call ->
            val eventId = event(call).long("id")!!
            caller(call).eventSettings.getOrPut(eventId) { LinkedHashMap() }.putAll(call.json())
            Reply(200, settingsFor(caller(call), eventId))
        },
        Route("GET", "participants/pincode") { call ->
            val pincode = call.query["pincode"] ?: throw HttpError(400, "pincode is missing")
            Reply(200, participantOut(data.participants.firstOrNull { it["pincode"] == pincode } ?: throw HttpError(404, "No participant with this PIN"), call))
        },
        Route("GET", "participants/following") { call -> following(call, null, withEvent = true) },
        Route("GET", "participants/{participantId}") { call -> Reply(200, participantOut(participant(call), call)) },
        Route("PATCH", "participants/{participantId}") { call ->
            // A participant is followed with its PIN code; a wrong code is refused.
            val participant = participant(call)
            val pincode = call.json()["pincode"]?.toString()
            if (pincode == null || pincode != participant["pincode"]) throw HttpError(403, "Wrong PIN code")
            caller(call).following += participant.long("id")!!
            Reply(200, participantOut(participant, call))
        },
        Route("PATCH", "participants/{participantId}/settings") { call ->
            val participant = participant(call)
            (call.json()["gps_enabled"] as? Boolean)?.let { participant["isTrackable"] = it }
            Reply(200, participantOut(participant, call))
        },
        Route("POST", "participants/{participantId}/passings") { call -> addPassing(participant(call), call) },
        Route("GET", "countries") { call ->
            val continent = call.query["continent"].orEmpty()
            Reply(200, countryCounts(data.countries.filter { it.text("continent").equals(continent, ignoreCase = true) }))
        },
        Route("GET", "followers") { call ->
            val profileId = ownProfile(call).long("id")
            page(call, data.followers.filter { it.long("profileId") == profileId }.map(::followerOut), FOLLOWERS_PAGE)
        },
        Route("GET", "followers/find") { call ->
            Reply(200, data.followers.firstOrNull { it["key"] == call.query["key"] }?.let(::followerOut) ?: throw HttpError(404, "No follower with this key"))
        },
        Route("GET", "followers/{followerId}") { call ->
            Reply(200, data.followers.firstOrNull { it.long("id") == call.id("followerId") }?.let(::followerOut) ?: throw HttpError(404, "No follower ${call.id("followerId")}"))
        },
        Route("DELETE", "followers/{followerId}") { call ->
            // Only a follower of the caller's profile can be removed; it then no longer follows it.
            val profileId = ownProfile(call).long("id")
            if (!data.followers.removeIf { it.long("id") == call.id("followerId") && it.long("profileId") == profileId }) {
                throw HttpError(404, "No follower ${call.id("followerId")} of this profile")
            }
            Reply(204, null)
        },
        Route("POST", "followers/sync") { call -> caller(call); Reply(204, null) },
        Route("POST", "push-tokens") { call -> caller(call).pushTokens += call.json(); Reply(204, null) },
        Route("PUT", "push-tokens") { call ->
            val caller = caller(call)
            val body = call.json()
            caller.pushTokens.removeAll { it["device"] == body["device"] }
            caller.pushTokens += body
            Reply(204, null)
        },
        Route("GET", "profile") { call -> Reply(200, profileOut(call, call.query["token"]?.toLongOrNull())) },
        Route("POST", "profile") { call ->
            val token = call.json()["unique_identifier"]?.toString() ?: call.bearer ?: throw HttpError(401, "No token")
            val caller = data.caller(token)
            if (caller.profile == null) caller.profile = linkedMapOf<String, Any?>("id" to data.newProfileId())
            Reply(200, profileOut(call.copy(bearer = token), null))
        },
        Route("PATCH", "profile") { call -> updateProfile(call, call.query["token"]?.toLongOrNull()) },
        Route("POST", "profile/avatar") { call ->
            val caller = caller(call)
            if (caller.profile == null) throw HttpError(403, "No profile")
            caller.avatar = call.body
            Reply(200, profileOut(call, null))
        },
        Route("POST", "profile/participants/sync") { call -> caller(call); Reply(204, null) },
        Route("GET", "profile/following") { call ->
            val eventId = call.query["token"]?.toLongOrNull()
            Reply(200, knownCaller(call)?.following.orEmpty().mapNotNull(data::participant)
                .filter { eventId == null || data.eventIdOf(it) == eventId }.map { participantOut(it, call) })
        },
        Route("GET", "profile/participants/latest") { call ->
            val eventId = call.query["token"]?.toLongOrNull()
            Reply(200, caller(call).following.reversed().mapNotNull(data::participant)
                .filter { eventId == null || data.eventIdOf(it) == eventId }.map { participantOut(it, call) })
        },
    )

    val weather: List<Route> = listOf(
        Route("GET", "current") { call -> Reply(200, mapOf("currentWeather" to station(call)["currentWeather"])) },
        Route("GET", "forecast") { call ->
            // The station's forecast days, the first today (UTC), those from startTime until endTime.
            val days = station(call)["forecast"] as? List<*> ?: emptyList<Any>()
            val start = time(call, "startTime") ?: throw HttpError(400, "startTime is missing")
            val end = time(call, "endTime")
            val today = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC)
            val items = days.mapIndexed { index, day -> (day as Map<*, *>) + ("forecastStart" to today.plusDays(index.toLong()).toString()) }
                .filter { val date = ZonedDateTime.parse(it["forecastStart"] as String); !date.isBefore(start) && (end == null || date.isBefore(end)) }
            Reply(200, mapOf("daily" to mapOf("items" to items)))
        },
        Route("GET", "alerts") { call -> Reply(200, station(call)["alerts"] ?: emptyList<Any>()) },
        Route("POST", "index") { call -> Reply(200, mapOf("index" to weatherIndex(call.json()))) },
    )

    val gps: List<Route> = listOf(
        Route("POST", "events/{eventId}/participants/{participantId}/monitor") { call ->
            data.monitored += event(call).long("id")!! to eventParticipant(call).long("id")!!
            Reply(204, null)
        },
    )

    val files: List<Route> = listOf(
        Route("GET", "avatars/{profileId}") { call ->
            Reply(200, data.callers.values.firstOrNull { it.profile?.long("id") == call.id("profileId") }?.avatar ?: throw HttpError(404, "No avatar"))
        },
    )

    // --- weather

    /** The weather station nearest to the request's latitude and longitude. */
    private fun station(call: Call): Obj {
        val latitude = call.query["latitude"]?.toDoubleOrNull() ?: throw HttpError(400, "latitude is missing")
        val longitude = call.query["longitude"]?.toDoubleOrNull() ?: throw HttpError(400, "longitude is missing")
        return data.weather.minBy {
            val dLat = (it["latitude"] as Number).toDouble() - latitude
            val dLon = ((it["longitude"] as Number).toDouble() - longitude) * Math.cos(Math.toRadians(latitude))
            dLat * dLat + dLon * dLon
        }
    }

    private fun time(call: Call, name: String): ZonedDateTime? = call.query[name]?.let {
        runCatching { ZonedDateTime.parse(it) }.getOrElse { throw HttpError(400, "$name is not a time") }
    }

    /**
     * The rating (0 to 10) of the conditions for a sport: 10 less a point for every 3 ºC outside the
     * sport's comfortable temperatures, for every 10 km/h (cycling: 5) of average wind over 15, 2 a
     * mm of precipitation (at most 4), and 4 for storms or hail, 2 for snow.
     */
    private fun weatherIndex(request: Map<String, Any?>): Long {
        val comfortable = SPORT_TEMPERATURES[request["sport"]] ?: throw HttpError(422, "Unknown sport ${request["sport"]}")
        fun number(name: String) = (request[name] as? Number)?.toDouble() ?: throw HttpError(422, "$name is missing")
        val temperature = number("temperature")
        val wind = number("windSpeedAvg")
        val outside = maxOf(comfortable.start - temperature, temperature - comfortable.endInclusive, 0.0)
        val penalty = outside / 3 +
            maxOf(wind - 15, 0.0) / (if (request["sport"] == "CYCLING") 5 else 10) +
            minOf(number("precipitationAmount") * 2, 4.0) +
            when (request["conditionCode"]) {
                "THUNDERSTORM", "ISOLATED_THUNDERSTORMS", "STRONG_STORMS", "HAIL" -> 4.0
                "SNOW" -> 2.0
                else -> 0.0
            }
        return Math.round(10 - penalty).coerceIn(0, 10)
    }

    // --- lookups that answer 404 for an unknown id

    private fun event(call: Call): Obj = data.event(call.id("eventId")) ?: throw HttpError(404, "No event ${call.id("eventId")}")

    private fun race(call: Call): Obj = data.race(call.id("raceId"))?.takeIf { it.long("eventId") == event(call).long("id") }
        ?: throw HttpError(404, "No race ${call.id("raceId")} in event ${call.id("eventId")}")

    private fun participant(call: Call): Obj = data.participant(call.id("participantId")) ?: throw HttpError(404, "No participant ${call.id("participantId")}")

    private fun eventParticipant(call: Call): Obj = participant(call).takeIf { data.eventIdOf(it) == event(call).long("id") }
        ?: throw HttpError(404, "No participant ${call.id("participantId")} in event ${call.id("eventId")}")

    /** The caller's profile; 403 until it is created. */
    private fun ownProfile(call: Call): Obj = caller(call).profile ?: throw HttpError(403, "No profile for this token")

    /** The caller's state; requests that change it need a bearer token. */
    private fun caller(call: Call): BackendData.Caller = data.caller(call.bearer ?: throw HttpError(401, "No bearer token"))

    /** The caller of a token the backend already knows, if any; reading does not make one. */
    private fun knownCaller(call: Call?): BackendData.Caller? = call?.bearer?.let { data.callers[it] }

    // --- answers as the app's models read them

    /** An event; asked for by a caller, its settings hold the caller's for the event over the event's own. */
    private fun eventOut(event: Obj, call: Call? = null): Map<String, Any?> {
        val races = data.racesOf(event.long("id")!!)
        val settings = knownCaller(call)?.let { (event["settings"] as? Map<*, *>).orEmpty() + settingsFor(it, event.long("id")) }
        return event + (if (settings.isNullOrEmpty()) emptyMap() else mapOf("settings" to settings)) + mapOf(
            "races" to races.map { raceOut(it, null, false) },
            "participantCount" to data.participants.count { p -> races.any { it.long("id") == p.long("raceId") } },
        )
    }

    private fun raceOut(race: Obj, call: Call?, withParticipants: Boolean): Map<String, Any?> {
        val entrants = data.participants.filter { it.long("raceId") == race.long("id") }
        val stats = mapOf("participants" to entrants.size, "maleParticipants" to entrants.count { it["gender"] == "male" }, "femaleParticipants" to entrants.count { it["gender"] == "female" })
        return race - "timetable" + mapOf("participants" to if (withParticipants) entrants.map { participantOut(it, call, withRace = false) } else emptyList(), "stats" to stats)
    }

    /** A participant for the caller: followed or not, the caller's own or not, with its race and, if asked, its event. */
    private fun participantOut(participant: Obj, call: Call?, withEvent: Boolean = false, withRace: Boolean = true): Map<String, Any?> {
        val caller = knownCaller(call)
        val id = participant.long("id")
        val race = data.race(participant.long("raceId"))
        val out = participant - SERVER_ONLY + mapOf(
            "isFollowing" to (caller?.following?.contains(id) == true),
            "isMe" to (caller?.linkedParticipant == id),
        )
        val extra = LinkedHashMap<String, Any?>()
        if (withRace && race != null) extra["race"] = race.filterKeys { it in RACE_SUMMARY }
        if (withEvent && race != null) data.event(race.long("eventId")!!)?.let { extra["event"] = mapOf("id" to it["id"], "eventName" to it["name"]) }
        return out + extra
    }

    /** An event's shortcuts as the timeline and the shortcut list show them. */
    private fun shortcutsOf(eventId: Long): List<Map<String, Any?>> =
        data.shortcuts.filter { it.long("eventId") == eventId }.map { shortcut -> shortcut.filterKeys { it in SHORTCUT_LIST } }

    private fun followerOut(follower: Obj): Map<String, Any?> = follower - listOf("key", "profileId")

    private fun passings(ofParticipant: (Long) -> Boolean): Reply = Reply(200, data.passings
        .filter { ofParticipant(it.long("participantId")!!) }
        .sortedByDescending { ZonedDateTime.parse(it.text("timestamp")) }
        .map { passing ->
            val participant = data.participant(passing.long("participantId")!!)!!
            val loop = (data.race(participant.long("raceId"))?.get("timingLoops") as? List<*>).orEmpty()
                .map { it as Map<*, *> }.firstOrNull { (it["id"] as Number).toLong() == passing.long("timingLoopId") }
            passing - listOf("participantId", "timingLoopId") + mapOf("participant" to participantOut(participant, null), "timingLoop" to loop)
        })

    private fun profileOut(call: Call, eventId: Long?): Map<String, Any?> {
        val caller = caller(call)
        val profile = caller.profile ?: throw HttpError(403, "No profile for this token")
        val settings = settingsFor(caller, eventId)
        // The participant of the event with the start number the user gave in the event's settings.
        val participant = eventId?.let { id -> data.participantsOf(id).firstOrNull { it["bib"] == settings["start_number"] && it["bib"] != null } }
        return profile + mapOf(
            "followingCount" to caller.following.size,
            "linkedParticipant" to caller.linkedParticipant?.let(data::participant)?.let { participantOut(it, call) },
            "participant" to participant?.let { participantOut(it, call) },
            "event_settings" to settings.ifEmpty { null },
            "avatarUrl" to if (caller.avatar != null) "${call.origin}${StandInBackend.FILES}avatars/${profile["id"]}" else profile["avatarUrl"],
        )
    }

    /** The caller's settings for an event: the profile-wide ones with the event's own over them. */
    private fun settingsFor(caller: BackendData.Caller, eventId: Long?): Map<String, Any?> =
        caller.settings + (eventId?.let { caller.eventSettings[it] } ?: emptyMap())

    private fun updateProfile(call: Call, eventId: Long?): Reply {
        val caller = caller(call)
        val profile = caller.profile ?: throw HttpError(403, "No profile for this token")
        for ((key, value) in call.json()) {
            if (key == "event_settings" && value is Map<*, *>) {
                val target = if (eventId == null) caller.settings else caller.eventSettings.getOrPut(eventId) { LinkedHashMap() }
                value.forEach { (name, setting) -> target[name as String] = setting }
            } else if (key != "id") {
                profile[PROFILE_NAMES[key] ?: key] = value
            }
        }
        return Reply(200, profileOut(call, eventId))
    }

    private fun following(call: Call, eventId: Long?, withEvent: Boolean): Reply {
        val caller = knownCaller(call)
        val followed = caller?.following.orEmpty().mapNotNull(data::participant).filter { eventId == null || data.eventIdOf(it) == eventId }
        val linked = caller?.linkedParticipant?.let(data::participant)?.takeIf { eventId == null || data.eventIdOf(it) == eventId }
        return Reply(200, mapOf(
            "linkedParticipant" to linked?.let { participantOut(it, call, withEvent) },
            "participants" to followed.map { participantOut(it, call, withEvent) },
        ))
    }

    /** A start (or, once started, a finish) at the given time; reset takes the participant back to before the start. */
    private fun addPassing(participant: Obj, call: Call): Reply {
        val body = call.json()
        val time = body["passing_time"]?.toString() ?: throw HttpError(422, "passing_time is missing")
        runCatching { ZonedDateTime.parse(time) }.getOrElse { throw HttpError(422, "passing_time is not a date") }
        when {
            body["reset"] == true -> {
                participant -= listOf("actualStart", "finishTime")
                participant["state"] = "BEFORE"
            }
            body["gunshot"] == true || participant["actualStart"] == null -> {
                participant["actualStart"] = time
                participant["state"] = "DURING"
            }
            else -> {
                participant["finishTime"] = time
                participant["state"] = "FINISHED"
            }
        }
        return Reply(200, participantOut(participant, call))
    }

    private fun timeline(call: Call): Reply {
        val eventId = event(call).long("id")!!
        val timeline = data.timelines.firstOrNull { it.long("eventId") == eventId } ?: mapOf("eventId" to eventId)
        val items = timeline["items"] as? List<*> ?: emptyList<Any>()
        val page = pageOf(call)
        val out = LinkedHashMap<String, Any?>(timeline)
        out["shortcuts"] = shortcutsOf(eventId)
        if (page > 1) out -= listOf("highlights", "shortcuts", "updates")
        // A partners update shows the event's sponsors.
        (out["updates"] as? List<*>)?.let { updates ->
            out["updates"] = updates.map { update ->
                if ((update as Map<*, *>)["type"] != "partners") update
                else update + ("sponsors" to data.sponsors.filter { it.long("eventId") == eventId }.flatMap { it["sponsors"] as List<*> })
            }
        }
        out.putAll(paged(call, items, page, TIMELINE_PAGE))
        return Reply(200, out)
    }

    /** The explore screen's overview: the sports and countries with their event counts, and the event collections. */
    private fun eventsOverview(): Map<String, Any?> {
        // Each event counts once for every sport of its races.
        val sports = data.events.flatMap { event -> data.racesOf(event.long("id")!!).mapNotNull { it.text("sport") }.distinct() }
            .groupingBy { it }.eachCount()
        return mapOf(
            "sports" to sports.entries.mapIndexed { index, (sport, count) -> mapOf("id" to index + 1L, "sport" to sport, "count" to count) },
            "countries" to countryCounts(data.countries),
            "collections" to data.collections.map { collection ->
                mapOf("id" to collection["id"], "title" to collection["title"],
                    "events" to (collection["eventIds"] as List<*>).mapNotNull { data.event((it as Number).toLong()) }.map(::eventOut))
            },
        )
    }

    /** The countries that have events, with their event counts. */
    private fun countryCounts(countries: List<Obj>): List<Map<String, Any?>> = countries
        .map { country -> mapOf("countryCode" to country["countryCode"], "name" to country["name"], "count" to data.events.count { it["country"] == country["countryCode"] }) }
        .filter { (it["count"] as Int) > 0 }

    private fun searchParticipants(call: Call): Reply {
        val eventId = event(call).long("id")!!
        val query = call.query["query"].orEmpty().trim()
        val raceId = call.query["filter"]?.toLongOrNull()
        val found = data.participantsOf(eventId).filter { p -> (raceId == null || p.long("raceId") == raceId) && matches(p, query) }
        return page(call, found.map { participantOut(it, call) }, PARTICIPANTS_PAGE)
    }

    /** Whether the participant's start number is the query or its name holds it (an empty query matches all). */
    private fun matches(p: Map<String, Any?>, query: String): Boolean = query.isEmpty() || p.text("bib") == query ||
        listOf(p.text("firstName"), p.text("lastName"), p.text("displayName"), "${p.text("firstName")} ${p.text("lastName")}")
            .any { it != null && it.contains(query, ignoreCase = true) }

    /**
     * A ranking's results: the race's participants the ranking takes (its "only" fields), with the
     * filter's fields (the other query parameters) and matching search, the finished ones first by
     * their time (chip time from their own start, else from the race's start), in pages.
     */
    private fun rankingResults(call: Call): Reply {
        val race = race(call)
        val ranking = data.rankings.firstOrNull { it.long("id") == call.id("rankingId") && it.long("raceId") == race.long("id") }
            ?: throw HttpError(404, "No ranking ${call.id("rankingId")} of race ${race.long("id")}")
        val fields = (ranking["only"] as? Map<*, *>).orEmpty().map { it.key.toString() to it.value.toString() } +
            call.query.filterKeys { it != "search" && it != "page" }.toList()
        val search = call.query["search"].orEmpty().trim()
        fun time(p: Obj): java.time.Duration? {
            val finish = p.text("finishTime")?.let(ZonedDateTime::parse) ?: return null
            val start = (if (ranking["timingType"] == "CHIPTIME") p.text("actualStart") else null) ?: race.text("startDate") ?: return null
            return java.time.Duration.between(ZonedDateTime.parse(start), finish)
        }
        val ranked = data.participants
            .filter { p -> p.long("raceId") == race.long("id") && fields.all { (key, value) -> p.text(key).equals(value, ignoreCase = true) } && matches(p, search) }
            .sortedWith(compareBy(nullsLast()) { p: Obj -> time(p) })
        return page(call, ranked.map { participantOut(it, call) }, RESULTS_PAGE)
    }

    /** The participant of the race whose fields have all the query's values (start_number is the bib). */
    private fun find(call: Call): Obj {
        val raceId = race(call).long("id")
        if (call.query.isEmpty()) throw HttpError(400, "No fields to find by")
        return data.participants.firstOrNull { p ->
            p.long("raceId") == raceId && call.query.all { (key, value) -> p.text(if (key == "start_number") "bib" else key).equals(value, ignoreCase = true) }
        } ?: throw HttpError(404, "No participant with ${call.query}")
    }

    /** Events matching the search code, Base64 of the filter's JSON (query, sport, date, date_after, country, distance, state, sort_by, sort_desc), in pages of limit. */
    private fun searchEvents(call: Call): Reply {
        val filter = call.query["code"]?.let { code ->
            runCatching { BackendData.parse(String(Base64.getDecoder().decode(code))) as Map<*, *> }.getOrElse { throw HttpError(400, "The code is not a filter") }
        } ?: emptyMap<String, Any?>()
        fun list(key: String) = (filter[key] as? List<*>)?.map { it.toString().uppercase() }
        val query = filter["query"]?.toString()
        val range = (filter["date"] as? List<*>)?.map { it?.toString()?.let(ZonedDateTime::parse) }
        val after = filter["date_after"]?.toString()?.let(LocalDate::parse)
        val found = data.events.filter { event ->
            val races = data.racesOf(event.long("id")!!)
            val date = event.text("date")?.let(ZonedDateTime::parse)
            (query.isNullOrBlank() || listOf(event.text("name"), event.text("city")).any { it?.contains(query, ignoreCase = true) == true }) &&
                (list("sport")?.let { sports -> races.any { it.text("sport").orEmpty().uppercase() in sports } } ?: true) &&
                (range == null || date != null && range.getOrNull(0)?.let { !date.isBefore(it) } != false && range.getOrNull(1)?.let { !date.isAfter(it) } != false) &&
                (after == null || date != null && !date.toLocalDate().isBefore(after)) &&
                (filter["country"]?.let { event.text("country").equals(it.toString(), ignoreCase = true) } ?: true) &&
                (list("distance")?.let { km -> races.any { Math.round((it["distance"] as Number).toDouble() / 1000).toString() in km } } ?: true) &&
                (list("state")?.let { event.text("state").orEmpty() in it } ?: true)
        }
        val sorted = when (filter["sort_by"]) {
            "name" -> found.sortedBy { it.text("name") }
            "date" -> found.sortedBy { it.text("date")?.let(ZonedDateTime::parse) }
            else -> found
        }.let { if (filter["sort_desc"] == true) it.reversed() else it }
        // limit is the page size; the next link adds page.
        return page(call, sorted.map(::eventOut), call.query["limit"]?.toIntOrNull()?.takeIf { it > 0 } ?: SEARCH_PAGE)
    }

    // --- paging: ?page=n (from 1), with the next page's full URL while more items follow

    private fun pageOf(call: Call): Int = call.query["page"]?.toIntOrNull()?.takeIf { it >= 1 } ?: 1

    private fun page(call: Call, items: List<Any?>, size: Int): Reply = Reply(200, paged(call, items, pageOf(call), size))

    private fun paged(call: Call, items: List<Any?>, page: Int, size: Int): Map<String, Any?> = mapOf(
        "items" to items.drop((page - 1) * size).take(size),
        "pagination" to mapOf(
            "total" to items.size,
            "links" to mapOf("next" to if (page * size < items.size) call.linkWith("page", page + 1) else null),
        ),
    )

    companion object {
        const val EVENTS_PAGE = 3
        const val SEARCH_PAGE = 30
        const val PARTICIPANTS_PAGE = 5
        const val TIMELINE_PAGE = 5
        const val NOTIFICATIONS_PAGE = 5
        const val FOLLOWERS_PAGE = 5
        const val RESULTS_PAGE = 3

        /** The temperatures (ºC) each sport of the weather index is comfortable in. */
        private val SPORT_TEMPERATURES = mapOf("RUNNING" to 8.0..16.0, "CYCLING" to 14.0..24.0, "WALKING" to 12.0..22.0)

        /** Fields the server keeps but the app's models do not carry. */
        private val SERVER_ONLY = listOf("pincode", "stats")
        private val SHORTCUT_LIST = setOf("id", "type", "title", "subtitle", "icon", "link")
        private val SHORTCUT_PAGE = setOf("id", "title", "content", "buttonText")
        private val RACE_SUMMARY = setOf("id", "eventId", "name", "distance", "state", "sport", "color", "startDate")

        /** Profile fields the app sends under another name than it reads them. */
        private val PROFILE_NAMES = mapOf("last_name" to "lastName", "avatar_url" to "avatarUrl", "newsletter" to "newsletterSubscribed", "date_of_birth" to "dateOfBirth")
    }
}
