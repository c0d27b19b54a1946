package json

import app.chart.RoleSelectionTracker
import app.util.common.BaseViewModel
import com.squareup.moshi.Moshi

/** A screen's ViewModel that reads JSON with the app's Moshi and reports the screen's analytics. */
class JsonViewModel(
    val moshi: Moshi,
    val analytics: RoleSelectionTracker,
) : BaseViewModel()
