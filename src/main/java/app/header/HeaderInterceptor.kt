package app.header

import app.session.Clock
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The event app's own headers on the API client, after the SportID ones; kind selects the header.
 * 0: X-App-Id, the app the call comes from (the configured event's id, or "eventapp" for the app
 * that lists many events). 1: X-Event-Id, the event the app shows, left out while there is none.
 * A header the request already has is replaced.
 */
class HeaderInterceptor(private val kind: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        when (kind) {
            0 -> builder.header("X-App-Id", androidx.camera.core.c_2.b)
            else -> Clock.eventId?.let { builder.header("X-Event-Id", it.toString()) }
        }
        return chain.proceed(builder.build())
    }
}
