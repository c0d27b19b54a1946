package network

import com.squareup.moshi.Moshi

/** The Moshi that JSON is parsed with outside the DI graph; set once at start. */
object JsonParser {
    @JvmStatic
    lateinit var moshi: Moshi
}
