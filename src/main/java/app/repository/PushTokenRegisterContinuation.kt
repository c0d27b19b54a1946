/*
 * Registers a push token by sending the token, the fixed device value android and the configured
 * app name.
 */
package app.repository

internal class PushTokenRegisterContinuation(
    private val repository: PushTokenRepository,
    private val token: String,
) {

    suspend operator fun invoke() {
        val data = mapOf(
            "token" to token,
            "device" to "android",
            "app" to repository.configBridge.appName(),
        )
        repository.pushTokenApi.registerToken(data)
    }

}
