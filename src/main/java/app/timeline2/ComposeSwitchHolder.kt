/*
 * Row holder that keeps a ComposeView together with a switch's checked state and change callback.
 */
package app.timeline2

import androidx.compose.ui.platform.ComposeView
import app.viewbinding.BaseViewHolder

class ComposeSwitchHolder(
    val composeView: ComposeView,
    val onCheckedChange: (Boolean) -> Unit,
    val checked: Boolean,
) : BaseViewHolder(composeView)
