package com.bumptech.glide

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.core.widget.doAfterTextChanged
import androidx.core.widget.doOnTextChanged
import com.squareup.moshi.Moshi
import nu.veldezo.sportid.data.model.AuthToken

/**
 * App-wide holders set once in EventApplication.onCreate, with the helpers that read them: [c] is
 * the default preferences (the stored sign-in token lives there under "token"), [d] the
 * "should_backup" preferences (the install's "unique_identifier"), [e] the app's Moshi.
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

    /** The token stored at sign-in, or null when none is stored or it cannot be read. */
    @JvmStatic
    fun storedToken(): AuthToken? {
        val json = c.getString("token", null) ?: return null
        return runCatching { e.adapter(AuthToken::class.java).fromJson(json) }.getOrNull()
    }

    /** Whether the user is signed in, that is a sign-in token is stored. */
    @JvmStatic
    fun q(): Boolean = c.getString("token", null) != null

    /** The stored sign-in token (see [storedToken]). */
    @JvmStatic
    fun currentToken(): AuthToken? = storedToken()

    /** Whether the user is signed in (see [q]). */
    @JvmStatic
    fun isLoggedIn(): Boolean = q()

    /** Hands every change of the field's text, as a String, to [onChanged]; a null field is skipped. */
    @JvmStatic
    fun r(editText: EditText?, onChanged: (String) -> Unit) {
        editText?.doAfterTextChanged { onChanged(it?.toString().orEmpty()) }
    }

    /** Hands every text change of [textView] to [onChanged] with its start, before and count. */
    @JvmStatic
    fun r(textView: TextView, onChanged: (CharSequence?, Int, Int, Int) -> Unit) {
        textView.doOnTextChanged(onChanged)
    }

    /** Runs [action] once [view] is laid out (at once when it already is). */
    @JvmStatic
    fun <T : View> w(view: T, action: (View) -> Unit) {
        view.doOnLayout(action)
    }

    /** The drawable [drawableRes]; it must exist. */
    @JvmStatic
    fun m(context: Context, @DrawableRes drawableRes: Int): Drawable =
        checkNotNull(ContextCompat.getDrawable(context, drawableRes)) { "No drawable $drawableRes" }
}

/** Whether the user is signed in (see [c_2.q]). */
fun isLoggedIn(): Boolean = c_2.q()

/** The "should_backup" preferences set at start (see [c_2.d]). */
val shouldBackupPreferences: SharedPreferences
    get() = c_2.d
