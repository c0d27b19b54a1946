package network

import com.squareup.moshi.Moshi

/** The Moshi of the app's API client (the one the DI graph builds); set once at start. */
object ApiClient {
    @JvmStatic
    lateinit var moshi: Moshi
}
