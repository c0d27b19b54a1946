package nu.veldezo.event_core.feature.timeline

import androidx.recyclerview.widget.RecyclerView
import app.timeline2.TimelineSettingsViewModel

/** The loading row of the timeline list this RecyclerView shows. */
val RecyclerView.loadHolder: TimelineSettingsViewModel.LoadHolder
    get() = (adapter as TimelineSettingsViewModel).loadHolder
