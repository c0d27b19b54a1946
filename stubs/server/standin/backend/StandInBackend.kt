// Stand-in for the app's backend (not the real service): the API, weather, GPS and Supabase hosts on one loopback port.
package standin.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Collections
import java.util.concurrent.Executors

/**
 * One HTTP server on the loopback address for the four hosts the app calls, each under its own
 * path prefix: the REST API under `/v1/`, the weather host under `/api/v1/weather/en/`, the GPS
 * host under `/gps/` and the Supabase host under `/data` (the app makes no request of its own
 * there, so every path of it answers 404); the sign-in service's account paths ([AccountRoutes])
 * are under `/v1/` and `/v2/`. Answers come from [BackendData]; [useForApp] points the app's base
 * URLs (app.di.BaseUrls, and SportIdModules' account host) at this server.
 */
class StandInBackend private constructor(private val server: HttpServer, val data: BackendData) : AutoCloseable {

    val port: Int get() = server.address.port
    val root: String get() = "http://127.0.0.1:$port"
    val apiUrl: String get() = "$root$API"
    val weatherUrl: String get() = "$root$WEATHER"
    val gpsUrl: String get() = "$root$GPS"
    val supabaseUrl: String get() = "$root$SUPABASE"
    /** The sign-in service's base URL: its paths start with v1/ and v2/. */
    val sportIdUrl: String get() = "$root/"

    /** Each request served, as "METHOD /path?query", oldest first. */
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private val routes = ApiRoutes(data)
    private val accountRoutes = AccountRoutes(data)

    /** Sets the system properties the app reads its base URLs from to this server's hosts (also app.sportIdUrl). */
    fun useForApp() {
        System.setProperty("app.apiBaseUrl", apiUrl)
        System.setProperty("app.weatherBaseUrl", weatherUrl)
        System.setProperty("app.gpsBaseUrl", gpsUrl)
        System.setProperty("app.supabaseUrl", supabaseUrl)
        System.setProperty("app.sportIdUrl", sportIdUrl)
    }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) = exchange.use {
        val call = Call.of(exchange)
        requests += "${call.method} ${exchange.requestURI}"
        val reply = try {
            synchronized(data) { dispatch(call) }
        } catch (e: HttpError) {
            Reply(e.status, mapOf("message" to e.message))
        } catch (e: Exception) {
            Reply(500, mapOf("message" to e.toString()))
        }
        val bytes = when (val body = reply.body) {
            null -> null
            is ByteArray -> body
            else -> BackendData.write(body).toByteArray()
        }
        exchange.responseHeaders.add("Content-Type", if (reply.body is ByteArray) "image/jpeg" else "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, if (bytes == null) -1 else bytes.size.toLong())
        bytes?.let { exchange.responseBody.write(it) }
    }

    private fun dispatch(call: Call): Reply {
        val path = call.fullPath
        val (host, rest) = listOf(API to routes.api + accountRoutes.v1, V2 to accountRoutes.v2, WEATHER to routes.weather, GPS to routes.gps, FILES to routes.files)
            .firstOrNull { path.startsWith(it.first) }
            ?.let { it.second to path.removePrefix(it.first) }
            ?: throw HttpError(404, "Nothing at $path")
        for (route in host) {
            val params = route.match(call.method, rest) ?: continue
            return route.handle(call.copy(params = params))
        }
        throw HttpError(404, "Nothing at ${call.method} $path")
    }

    companion object {
        const val API = "/v1/"
        const val WEATHER = "/api/v1/weather/en/"
        const val GPS = "/gps/"
        const val SUPABASE = "/data"
        const val FILES = "/files/"
        const val V2 = "/v2/"

        /** Starts a server with the data files on the loopback address; port 0 takes any free port. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, data: BackendData = BackendData.load()): StandInBackend {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val backend = StandInBackend(server, data)
            server.createContext("/") { backend.handle(it) }
            server.executor = Executors.newCachedThreadPool { task -> Thread(task, "stand-in-backend").apply { isDaemon = true } }
            server.start()
            return backend
        }
    }
}

/** An answer: a status and a JSON value (a map, list, ...), raw bytes, or no body. */
class Reply(val status: Int, val body: Any?)

/** Stops a request with an error status; its message goes into the body's "message". */
class HttpError(val status: Int, override val message: String) : RuntimeException(message)

/** One request: its method, path, query, body, bearer token and the origin it was sent to. */
data class Call(
    val method: String,
    val fullPath: String,
    val query: Map<String, String>,
    val body: ByteArray,
    val bearer: String?,
    val origin: String,
    val params: Map<String, String> = emptyMap(),
) {
    fun id(name: String): Long = params.getValue(name).toLong()

    fun json(): Map<String, Any?> = runCatching { BackendData.parse(String(body)) as Map<String, Any?> }
        .getOrElse { throw HttpError(400, "Expected a JSON object") }

    /** This request's URL with the query parameter [name] set to [value]: the link to another page. */
    fun linkWith(name: String, value: Any): String =
        origin + fullPath + "?" + (query + (name to value.toString())).entries
            .joinToString("&") { "${encode(it.key)}=${encode(it.value)}" }

    companion object {
        fun of(exchange: HttpExchange): Call = Call(
            method = exchange.requestMethod,
            fullPath = exchange.requestURI.rawPath,
            query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                decode(it.substringBefore('=')) to decode(it.substringAfter('=', ""))
            },
            body = exchange.requestBody.readBytes(),
            bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()?.ifEmpty { null },
            origin = "http://" + (exchange.requestHeaders.getFirst("Host") ?: exchange.localAddress.let { "127.0.0.1:${it.port}" }),
        )

        private fun decode(text: String) = URLDecoder.decode(text, "UTF-8")
        private fun encode(text: String) = URLEncoder.encode(text, "UTF-8")
    }
}

/** A path pattern such as "events/{eventId}/races"; a {name} segment takes a number. */
class Route(private val method: String, pattern: String, val handle: (Call) -> Reply) {
    private val parts = pattern.split('/')

    fun match(method: String, path: String): Map<String, String>? {
        val segments = path.trimEnd('/').split('/')
        if (method != this.method || segments.size != parts.size) return null
        val params = HashMap<String, String>()
        for ((part, segment) in parts.zip(segments)) {
            when {
                part.startsWith("{") -> if (segment.matches(Regex("-?\\d+"))) params[part.trim('{', '}')] = segment else return null
                part != segment -> return null
            }
        }
        return params
    }
}
