// Stand-in for the Close chat SDK's ChatApiFacade (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.api.facade

import model.ActionSource

/** The chat service's chat requests; the service can't be reached here. */
open class ChatApiFacade {

    /**
     * Would store [values] in the show flow of the user [userId] in the show [showId], set off by
     * [source]; [callback] would run once the service stored them. With no service, nothing is
     * stored and [callback] does not run.
     */
    open fun setShowFlowStorageValues(
        showId: Long,
        userId: String,
        values: Map<String, String>,
        callback: () -> Unit,
        source: ActionSource,
    ) {
    }
}
