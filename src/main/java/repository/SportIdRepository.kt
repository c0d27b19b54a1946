package repository

import android.content.Context
import androidx.annotation.StringRes
import androidx.core.content.edit
import app.data.auth.AccountService
import app.data.auth.LocationService
import app.error.ErrorEventSink
import com.bumptech.glide.c_2
import events.tracx.jungfraumarathon.R
import ji.DateUtils
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CancellationException
import nu.veldezo.shared.data.model.NetworkError
import nu.veldezo.shared.data.network.Resource
import nu.veldezo.sportid.data.model.AccountMessage
import nu.veldezo.sportid.data.model.AuthToken
import nu.veldezo.sportid.data.model.Location
import nu.veldezo.sportid.data.model.User
import nu.veldezo.sportid.data.model.UserToken
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException
import timber.log.Timber

/**
 * The account (SportID) calls of the sign-in screens, over [accountService] and [locationService].
 * Signing in or registering stores the session tokens as JSON under the "token" preference, where
 * the network clients and TokenAuthenticator read them. Each call answers a [Resource]; what a call
 * has to tell the user goes out as an [AccountMessage] on [errors] (a failure: the server's
 * message, else a generic one) or [notices] (a request that went through).
 */
class SportIdRepository(
    private val context: Context,
    val accountService: AccountService,
    val locationService: LocationService,
) {
    /** Why the last failed call failed; each message is delivered once. */
    val errors = ErrorEventSink<AccountMessage>(1)

    /** What a call that went through did, where the user is told; each delivered once. */
    val notices = ErrorEventSink<AccountMessage>(1)

    fun getString(@StringRes id: Int): String = context.getString(id)

    /** Signs in; on success the new tokens are stored. */
    suspend fun login(email: String, password: String): Resource<UserToken> =
        request { accountService.login(mapOf("email" to email, "password" to password)) }
            .also { it.data?.let(::storeToken) }

    /** Creates the account, which signs it in; on success the new tokens are stored. */
    suspend fun register(
        first_name: String,
        last_name: String,
        email: String,
        password: String,
        date_of_birth: Date?,
        country: String,
        marketing_permission: Boolean,
        disable_emails: Boolean,
        gender: String,
    ): Resource<UserToken> {
        val body = mutableMapOf<String, Any>(
            "first_name" to first_name,
            "last_name" to last_name,
            "email" to email,
            "password" to password,
            "country" to country,
            "marketing_permission" to marketing_permission,
            "disable_emails" to disable_emails,
            "gender" to gender,
        )
        date_of_birth?.let { body["date_of_birth"] = DateUtils.format(it) }
        return request { accountService.register(body) }.also { it.data?.let(::storeToken) }
    }

    /** Asks for the e-mail that lets the user of [email] choose a new password. */
    suspend fun resetPassword(email: String): Resource<Unit> =
        request { accountService.requestPasswordReset(mapOf("email" to email)) }.also {
            if (it.error == null) notices.sendEvent(AccountMessage(getString(R.string.forgot_password_sent)))
        }

    /** Changes the signed-in user's password from [currentPassword] to [newPassword]. */
    suspend fun changePassword(currentPassword: String, newPassword: String): Resource<User> =
        request {
            accountService.updateUser(mapOf("current_password" to currentPassword, "new_password" to newPassword))
        }.also {
            if (it.error == null) notices.sendEvent(AccountMessage(getString(R.string.change_password_done)))
        }

    /** Uploads [jpeg] as the signed-in user's avatar. */
    suspend fun uploadAvatar(jpeg: ByteArray): Resource<User> =
        request {
            val response = accountService.uploadAvatar(jpeg.toRequestBody(JPEG))
            response.body() ?: throw HttpException(response)
        }

    /** Uploads [jpeg] as the image of the location [locationId]. */
    suspend fun updateLocationImage(locationId: Long, jpeg: ByteArray): Resource<Location> =
        request { locationService.updateLocationImage(locationId, jpeg.toRequestBody(JPEG)) }

    /** Whether someone born on [dateOfBirth] is [MINIMUM_AGE] or older today; false without a date. */
    fun isOldEnough(dateOfBirth: Date?): Boolean {
        if (dateOfBirth == null) return false
        val birthday = Calendar.getInstance().apply {
            time = dateOfBirth
            add(Calendar.YEAR, MINIMUM_AGE)
        }
        return !birthday.after(Calendar.getInstance())
    }

    private fun storeToken(token: UserToken) {
        val json = c_2.moshi.adapter(AuthToken::class.java).toJson(token.authToken)
        c_2.defaultPreferences.edit(commit = true) { putString("token", json) }
    }

    /**
     * Runs [call]; a failure becomes an ERROR resource (an HTTP error keeps its code and field
     * messages) and its message goes out on [errors]. Cancellation is passed on.
     */
    private suspend fun <T> request(call: suspend () -> T): Resource<T> =
        try {
            Resource.success(call())
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            Timber.w(e, "Account call failed with HTTP %d", e.code())
            val body = runCatching { e.response()?.errorBody()?.string()?.let(::JSONObject) }.getOrNull()
            val message = body?.optString("message")?.takeIf { it.isNotBlank() }
                ?: getString(R.string.network_error_generic)
            errors.sendEvent(AccountMessage(message))
            Resource.error(NetworkError(e.code(), R.string.network_error_generic, body?.let(::fieldErrors)))
        } catch (e: Exception) {
            Timber.w(e, "Account call failed")
            errors.sendEvent(AccountMessage(getString(R.string.network_error_generic)))
            Resource.error(NetworkError(null, R.string.network_error_generic))
        }

    /** The "errors" object of an error body: field name to its messages. */
    private fun fieldErrors(body: JSONObject): Map<String, List<String>>? {
        val errors = body.optJSONObject("errors") ?: return null
        return errors.keys().asSequence().associateWith { key ->
            val value = errors.get(key)
            if (value is JSONArray) (0 until value.length()).map { value.get(it).toString() } else listOf(value.toString())
        }
    }

    companion object {
        /** The age from which the registration form asks the user to confirm being old enough. */
        const val MINIMUM_AGE = 16

        private val JPEG = "image/jpeg".toMediaType()
    }
}
