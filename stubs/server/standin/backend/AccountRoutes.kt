// Stand-in for the sign-in (SportID) service (not the real service): the account API of app/data/auth/AccountService.kt on stored accounts.
package standin.backend

/**
 * The account paths (see the table in app/data/auth/AccountService.kt): [v1] under `/v1/`, [v2]
 * under `/v2/`. Registration stores an account (e-mail, password, names) with a new profile, and
 * signing in with its credentials hands out an access and a refresh token; requests with the access
 * token act on the account's profile, following and settings (BackendData.Caller). Errors are
 * `{"message"}`, with `"errors"` (field to its messages) where fields are refused.
 */
class AccountRoutes(private val data: BackendData) {

    val v1: List<Route> = listOf(
        Route("POST", "token/refresh") { call ->
            val body = call.json()
            val (access, account) = data.sessions[body.text("refresh_token")]?.takeIf { it.first == body.text("token") }
                ?: throw HttpError(401, "The session has ended; sign in again")
            data.endSession(access)
            Reply(200, mapOf("auth_token" to data.newSession(account)))
        },
        Route("POST", "forgot-password/request") { call ->
            val account = data.account(call.json().text("email")) ?: throw HttpError(404, "No account with this e-mail address")
            account.mails += "password-reset"
            Reply(204, null)
        },
        Route("POST", "user/update") { call -> updateUser(call) },
    )

    val v2: List<Route> = listOf(
        Route("POST", "auth/login") { call ->
            val body = call.json()
            val account = data.account(body.text("email"))?.takeIf { it.password == body.text("password") }
                ?: throw HttpError(401, "The e-mail address or password is incorrect")
            Reply(200, mapOf("auth_token" to data.newSession(account)))
        },
        Route("POST", "auth/register") { call -> register(call.json()) },
        Route("POST", "auth/email/resend") { call ->
            val account = account(call)
            account.mails += "verification"
            Reply(200, mapOf("data" to userOut(account)))
        },
        Route("POST", "auth/logout") { call ->
            account(call)
            data.endSession(call.bearer!!)
            Reply(204, null)
        },
    )

    /** The account of the request's access token; 401 without one. */
    private fun account(call: Call): BackendData.Account {
        val caller = call.bearer?.let { data.callers[it] }
        return data.accounts.firstOrNull { it.caller === caller } ?: throw HttpError(401, "Not signed in")
    }

    private fun register(body: Map<String, Any?>): Reply {
        val errors = LinkedHashMap<String, List<String>>()
        for (field in listOf("first_name", "last_name", "email", "password")) {
            if (body.text(field).isNullOrBlank()) errors[field] = listOf("This field is required")
        }
        if (body.text("password").orEmpty().length in 1..5) errors["password"] = listOf("The password needs at least 6 characters")
        if (data.account(body.text("email")) != null) errors["email"] = listOf("This e-mail address is already registered")
        if (errors.isNotEmpty()) return Reply(422, mapOf("message" to errors.values.first().first(), "errors" to errors))

        val caller = BackendData.Caller("account-" + body.text("email"))
        caller.profile = linkedMapOf(
            "id" to data.newProfileId(),
            "first_name" to body["first_name"],
            "lastName" to body["last_name"],
            "email" to body["email"],
            "dateOfBirth" to body["date_of_birth"],
            "gender" to body["gender"],
            "country" to body["country"],
            "newsletterSubscribed" to (body["marketing_permission"] == true),
            "isVerified" to false,
        )
        val account = BackendData.Account(caller, body.text("email")!!, body.text("password")!!)
        data.accounts += account
        account.mails += "verification"
        return Reply(200, mapOf("auth_token" to data.newSession(account)))
    }

    /**
     * Changes the account: a multipart body's "avatar" part is its picture, a JSON body's
     * new_password (with the right current_password), e-mail and names are taken over.
     */
    private fun updateUser(call: Call): Reply {
        val account = account(call)
        val profile = account.caller.profile ?: throw HttpError(403, "No profile for this account")
        val avatar = part(call.body, "avatar")
        if (avatar != null) {
            if (avatar.isEmpty()) throw HttpError(422, "The avatar is empty")
            account.caller.avatar = avatar
            return Reply(200, mapOf("data" to userOut(account)))
        }
        val body = call.json()
        body.text("new_password")?.let { password ->
            if (body.text("current_password") != account.password) {
                return Reply(422, mapOf("message" to "The current password is incorrect",
                    "errors" to mapOf("current_password" to listOf("The current password is incorrect"))))
            }
            if (password.length < 6) throw HttpError(422, "The password needs at least 6 characters")
            account.password = password
        }
        body.text("email")?.let { email ->
            if (data.account(email).let { it != null && it !== account }) throw HttpError(422, "This e-mail address is already registered")
            account.email = email
            profile["email"] = email
        }
        body["first_name"]?.let { profile["first_name"] = it }
        body["last_name"]?.let { profile["lastName"] = it }
        return Reply(200, mapOf("data" to userOut(account)))
    }

    private fun userOut(account: BackendData.Account): Map<String, Any?> {
        val profile = account.caller.profile.orEmpty()
        return mapOf("id" to profile["id"], "email" to account.email, "first_name" to profile["first_name"],
            "last_name" to profile["lastName"], "is_verified" to (profile["isVerified"] == true))
    }

    /** The content of the multipart/form-data part [name], or null when the body is no such form. */
    private fun part(body: ByteArray, name: String): ByteArray? {
        val text = String(body, Charsets.ISO_8859_1) // a char a byte, so the content comes back unchanged
        val delimiter = text.substringBefore("\r\n").takeIf { it.startsWith("--") } ?: return null
        return text.split("\r\n" + delimiter)
            .firstOrNull { it.substringBefore("\r\n\r\n").contains("name=\"$name\"") }
            ?.substringAfter("\r\n\r\n")?.toByteArray(Charsets.ISO_8859_1)
    }
}
