/*
 * Wraps a ComposeView as a RecyclerView item root and carries a no-argument callback for the code
 * that fills it.
 */
package app.ui.viewholder

import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView

class ComposeInfoViewHolder(
    val composeView: ComposeView,
    val onGetCloseInfoClicked: () -> Unit,
) : RecyclerView.ViewHolder(composeView)
