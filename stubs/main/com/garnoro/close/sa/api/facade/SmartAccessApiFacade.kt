// Stand-in for the Close chat SDK's SmartAccessApiFacade (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.sa.api.facade

/** The chat service's smart-access requests; the service can't be reached here. */
open class SmartAccessApiFacade
