package com.bumptech.glide

import android.content.SharedPreferences
import com.squareup.moshi.Moshi
import nu.veldezo.sportid.data.model.AuthToken

/**
 * The app's preference holder, filled in EventApplication.onCreate: c is the default preferences
 * (the SportID session is stored there as AuthToken JSON under "token"), d the "should_backup"
 * preferences (the install id under "unique_identifier"), e the shared Moshi.
 */
object c_2 {
    @JvmStatic
    lateinit var c: SharedPreferences

    @JvmStatic
    lateinit var d: SharedPreferences

    @JvmStatic
    lateinit var e: Moshi

    @JvmStatic
    val defaultPreferences: SharedPreferences
        get() = c

    @JvmStatic
    val shouldBackupPreferences: SharedPreferences
        get() = d

    @JvmStatic
    val moshi: Moshi
        get() = e

    /** The stored SportID session, null when none is stored. */
    @JvmStatic
    fun currentToken(): AuthToken? =
        c.getString("token", null)?.let { e.adapter(AuthToken::class.java).fromJson(it) }

    @JvmStatic
    fun storedToken(): AuthToken? = currentToken()

    /** Signed in with SportID: a session token is stored. */
    @JvmStatic
    fun isLoggedIn(): Boolean = currentToken() != null

    @JvmStatic
    fun q(): Boolean = isLoggedIn()
}
