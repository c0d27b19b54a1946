/*
 * Uploads a push token with the same payload as registration, but returns whatever uploadToken
 * returns instead of Unit.
 */
package app.repository

internal class PushTokenUploadContinuation(
    private val repository: PushTokenRepository,
    private val token: String,
) {

    suspend operator fun invoke() = run {
        val data = mapOf(
            "token" to token,
            "device" to "android",
            "app" to repository.configBridge.appName(),
        )
        repository.pushTokenApi.uploadToken(data)
    }

}
