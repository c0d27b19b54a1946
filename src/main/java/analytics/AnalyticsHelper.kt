package analytics

import app.chart.RoleSelectionTracker
import app.util.common.BaseViewModel

/** A screen's ViewModel that only reports the screen's analytics events. */
class AnalyticsHelper(
    val analytics: RoleSelectionTracker,
) : BaseViewModel()
