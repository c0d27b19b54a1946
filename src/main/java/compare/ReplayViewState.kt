package compare

import app.session.Clock
import app.util.common.BaseViewModel

/**
 * Adds no behaviour to BaseViewModel. It only holds the source it was built with.
 */
class ReplayViewState(
    val source: tags.ProviderTag,
) : BaseViewModel() {
    /** The replay screens' participant colours, shared by the overview and the full screen. */
    val selectable = SelectableParticipants(Clock.primaryColor(), LinkedHashMap())
}
