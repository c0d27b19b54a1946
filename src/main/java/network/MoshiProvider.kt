package network

import com.squareup.moshi.Moshi

/**
 * The shared Moshi of the code outside the app's DI graph (stored sign-in token, account
 * models): it reads the models through their generated `*JsonAdapter` classes.
 */
object MoshiProvider {
    @JvmStatic
    val moshi: Moshi by lazy { Moshi.Builder().build() }
}
