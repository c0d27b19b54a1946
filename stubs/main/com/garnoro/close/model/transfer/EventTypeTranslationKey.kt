// Stand-in for the Close chat SDK's EventTypeTranslationKey (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.model.transfer

/** Identifies an event-type translation: the event type and the language it is written in. */
data class EventTypeTranslationKey(val eventType: String, val languageCode: String)
