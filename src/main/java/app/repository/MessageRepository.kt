package app.repository

import app.api.MessageApi

/**
 * The organiser messages; built by the DI graph for the message screens, which are not in the
 * code, so it makes no request of its own.
 */
class MessageRepository(
    private val messageApi: MessageApi,
)
