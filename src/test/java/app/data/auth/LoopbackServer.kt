/*
 * Provides a JDK HttpServer bound to a free loopback port for the network tests. Every request is
 * first recorded with its method, path, headers and body. It is then answered from the longest
 * matching route; if no route matches, the next queued reply is used, and if none is queued, 200
 * with "{}". Tests queue replies or routes before a call and take recorded requests after it.
 */
package app.data.auth

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue

/** A loopback HTTP server for the network tests: answers each request with the next queued reply. */
class LoopbackServer : AutoCloseable {
    class Recorded(val method: String, val path: String, val headers: Headers, val body: String)

    val requests = LinkedBlockingQueue<Recorded>()
    private val replies = LinkedBlockingQueue<Pair<Int, String>>()
    private val routes = java.util.concurrent.ConcurrentHashMap<String, Pair<Int, String>>()
    /**
     * Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            requests.add(Recorded(exchange.requestMethod, exchange.requestURI.toString(), exchange.requestHeaders, body))
            val path = exchange.requestURI.toString()
            // Routes are kept and reused, while queued replies are used once each. For example,
            // with routes "/events" and "/events/7", the path "/events/7/timeline" matches both
            // and the longer prefix wins.
            val (code, text) = routes.entries.filter { path.startsWith(it.key) }.maxByOrNull { it.key.length }?.value
                ?: replies.poll() ?: (200 to "{}")
            val bytes = text.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            // A 401 reply carries a Bearer challenge header.
            if (code == 401) exchange.responseHeaders.add("WWW-Authenticate", "Bearer")
            // For HttpServer, -1 means no response body, whereas 0 would mean a chunked body, so
            // an empty text must pass -1.
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    fun reply(code: Int, body: String) = replies.add(code to body)

    /** Answers every request whose path starts with [pathPrefix] (the longest prefix wins) before the queued replies. */
    fun route(pathPrefix: String, code: Int, body: String) {
        routes[pathPrefix] = code to body
    }

    /**
     * Blocks until the server has recorded a request, and returns requests in arrival order.
     */
    fun take(): Recorded = requests.take()

    override fun close() = server.stop(0)
}
