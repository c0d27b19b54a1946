// Stand-in for the Close chat SDK's Condition (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.model.condition

/** A condition a chat message carries; it holds its outcome once it has been evaluated for a chat. */
abstract class Condition {
    abstract fun isTrue(): Boolean
}
