/*
 * Picks the HTTP client engine factory once, when the object is first used, from a fixed list of
 * engine containers. The Android container is listed first, so firstOrNull yields it and its
 * factory is used.
 */
package app.network2

import io.ktor.client.HttpClientEngineContainer
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.android.AndroidEngineContainer
import io.ktor.client.engine.okhttp.OkHttpEngineContainer
import java.util.ServiceConfigurationError

/**
 * Holds the engine factory of the first available HTTP client engine container.
 */
object HttpClientEngineLoader {
    @JvmField
    val engine: HttpClientEngineFactory<*> = try {
        listOf<HttpClientEngineContainer>(
            AndroidEngineContainer(),
            OkHttpEngineContainer(),
        ).iterator()
    } catch (cause: Throwable) {
        // Any failure while building the container list is rethrown as ServiceConfigurationError,
        // keeping the original cause.
        throw ServiceConfigurationError(cause.message, cause)
    }.asSequence().firstOrNull()?.factory ?: error(
        "Failed to find HTTP client engine implementation: consider adding client engine dependency. " +
                "See https://ktor.io/docs/http-client-engines.html",
    )
}
