/*
 * Wraps a ComposeView as a list row and keeps the newsletter activation callback.
 */
package app.ui.viewholder

import androidx.compose.ui.platform.ComposeView
import app.viewbinding.BaseViewHolder

class NewsletterViewHolder(
    val composeView: ComposeView,
    val onActivateNewsletter: () -> Unit,
) : BaseViewHolder(composeView) {

}
