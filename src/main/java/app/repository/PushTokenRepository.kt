/*
 * Holds the token API and the app configuration that the push-token continuations read.
 */
package app.repository

import app.api.GpsApi as PushTokenApi
import app.config.ConfigBridge

class PushTokenRepository(
    val pushTokenApi: PushTokenApi,
    val configBridge: ConfigBridge,
)
