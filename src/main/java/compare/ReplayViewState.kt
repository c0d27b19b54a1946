package compare

import app.util.common.BaseViewModel

/**
 * Adds no behaviour to BaseViewModel. It only holds the source it was built with.
 */
class ReplayViewState(
    val source: tags.ProviderTag,
) : BaseViewModel()
