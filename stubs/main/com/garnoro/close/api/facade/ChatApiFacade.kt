// Stand-in for the Close chat SDK's ChatApiFacade (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.api.facade

/** The chat service's chat requests; the service can't be reached here. */
open class ChatApiFacade
