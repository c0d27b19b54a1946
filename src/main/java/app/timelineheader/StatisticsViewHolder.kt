package app.timelineheader

import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView

/** The statistics row of the timeline's header; its content is set when it is bound. */
class StatisticsViewHolder(val composeView: ComposeView) : RecyclerView.ViewHolder(composeView)
