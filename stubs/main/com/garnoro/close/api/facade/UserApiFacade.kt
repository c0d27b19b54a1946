// Stand-in for the Close chat SDK's UserApiFacade (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.api.facade

/** The chat service's user requests; the service can't be reached here. */
open class UserApiFacade
